/*
 * Returns 4.8 minus a value in [0,1), rounded to one decimal and then truncated, so the result is
 * always 3 or 4.
 */
package com.ixsarex.doctor.doctor.util;

import java.math.BigDecimal;

public class RamStar {

    public static long ramStar(){
       BigDecimal star = new BigDecimal(4.8-Math.random());
       return star.setScale(1, BigDecimal.ROUND_HALF_UP).longValue();

    }

}
