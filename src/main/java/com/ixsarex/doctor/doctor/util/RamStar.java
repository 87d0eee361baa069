package com.ixsarex.doctor.doctor.util;

import java.math.BigDecimal;

public class RamStar {

    public static long ramStar(){
       BigDecimal aBD = new BigDecimal(4.8-Math.random());
       return aBD.setScale(1, BigDecimal.ROUND_HALF_UP).longValue();

    }

}
