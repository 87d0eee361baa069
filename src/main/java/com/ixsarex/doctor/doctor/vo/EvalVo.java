/*
 * Only holds four rating strings. Nothing here checks their range or format, so whoever fills them
 * decides what is sent. No serialVersionUID is declared, so Java derives one from the class shape.
 */
package com.ixsarex.doctor.doctor.vo;

import java.io.Serializable;

/**
 * 商品评价的各项打分，序列化成 JSON 后作为 eval_star 提交，
 * 键为 eval1 ~ eval4，对应评价页的四行星级。
 */
public class EvalVo implements Serializable {

    private String eval1;
    private String eval2;
    private String eval3;
    private String eval4;

    public String getEval1() {
        return eval1;
    }

    public void setEval1(String eval1) {
        this.eval1 = eval1;
    }

    public String getEval2() {
        return eval2;
    }

    public void setEval2(String eval2) {
        this.eval2 = eval2;
    }

    public String getEval3() {
        return eval3;
    }

    public void setEval3(String eval3) {
        this.eval3 = eval3;
    }

    public String getEval4() {
        return eval4;
    }

    public void setEval4(String eval4) {
        this.eval4 = eval4;
    }
}
