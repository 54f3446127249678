/*
 * Computes the angle, in whole degrees, between the vectors from the origin to two sensor samples.
 * It applies the law of cosines to their squared lengths and to the squared distance between the
 * two points.
 */
package com.synedex.cds.utils;

import com.synedex.cds.bean.collision.SensorDataZoomOutBean;

public class CalcuUtils {

    /**
     *两向量地点 坐标点 outBeanLast~outBean
     * 计算两向量夹角
     * @param outBeanLast
     * @param outBean
     * @return 返回两向量夹角  如果为-1，说明参数为空；如果为0，说明存在模值为0的向量
     */
    public static int gapNormAngle(SensorDataZoomOutBean outBeanLast, SensorDataZoomOutBean outBean) {
        // Returns -1 when either sample is null, before any getter is called.
        if(outBeanLast==null ||outBean ==null){
            return -1;
        }
        int gapNormAngle = 0;
        // 向量1模值平方
        long norm1Squ = outBeanLast.getNormSquare();
        // 向量2模值平方
        long norm2Squ = outBean.getNormSquare();
        // 平方开根号
        double norm1=Math.sqrt(norm1Squ);
        double norm2=Math.sqrt(norm2Squ);
        // 除0判断
        if (norm1 == 0 || norm2 == 0) {
            // A zero length leaves the cosine undefined, so 0 is returned before the division on
            // the next steps could divide by zero.
            return 0;
        } else {
            // 坐标点 用于计算向量
            long x1 = outBeanLast.getX();
            long y1 = outBeanLast.getY();
            long z1 = outBeanLast.getZ();
            // 坐标点 用于计算向量
            long x2 = outBean.getX();
            long y2 = outBean.getY();
            long z2 = outBean.getZ();

            // 计算向量平方--差
            double normGaoSquDif = Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2);

            // 由余弦公式 计算向量夹角
            double numerator = norm1Squ + norm2Squ;
            double denominator = norm1*2*norm2;

            // |a|²+|b|²−|a−b|² equals 2·a·b, so this quotient is the cosine when getNormSquare
            // gives x²+y²+z². Example: (1,0,0) and (0,1,0) give (1+1−2)/(2·1·1) = 0, and acos(0)
            // is 90 degrees.
            double quotient = (numerator - normGaoSquDif) / denominator;

            double result=Math.acos(quotient)* 180/Math.PI;
            // The cast truncates toward zero, so 89.9 degrees becomes 89.
            gapNormAngle = (int)(result );
        }

        return gapNormAngle;
    }
}
