package com.synedex.assistantnew.data.local.bean.analysis;

import java.util.ArrayList;

/**
 * 大数据碰撞分析的返回：method 为 -99 表示接口异常
 */
public class AnalysisResponse {
    private int method;
    private ArrayList<Integer> result;

    public int getMethod() {
        return method;
    }

    public ArrayList<Integer> getResult() {
        return result;
    }
}
