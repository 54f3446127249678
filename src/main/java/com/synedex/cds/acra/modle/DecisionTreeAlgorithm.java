/*
 * Scores a five-value window around a peak with a configurable decision tree and returns a number
 * that callers compare against a probability bar. The values are divided by 9.8, and the middle
 * one is treated as the peak. Five rates are derived, each a difference from the peak divided by
 * (peak + 0.1). maxRange selects the 2G or the 16G configuration, and the version code selects
 * which tree is walked. A missing bean, a missing configuration or an unhandled version yields 1.
 */
package com.synedex.cds.acra.modle;

import com.synedex.cds.bean.BigDataAlgorithmBean;
import com.synedex.cds.bean.MaxRange16GConfigBean;
import com.synedex.cds.bean.MaxRange2GConfigBean;

/**
 * Description：碰撞决策树算法实现，DataFeatures数据特征
 */
public class DecisionTreeAlgorithm {

    private static final String VERSION_CODE_1 = "1";
    private static final String VERSION_CODE_2 = "2";
    private static final String VERSION_CODE_3 = "3";
    private static final String VERSION_CODE_4 = "4";
    private static final String VERSION_CODE_5 = "5";

    /**
     * 决策树算法实现，特征值均为 x/(g[2]+0.1)：
     * delta_g_before1_rate-前1，g[2]-g[1]
     * delta_g_before2_rate-前2，g[2]-g[0]
     * delta_g_before12_mean_rate-前12均值，g[2]-(g[0]+g[1])/2
     * delta_g_after2_rate-后2，g[2]-g[4]
     * delta_g_after12_mean_rate-后12均值，g[2]-(g[3]+g[4])/2
     */
    public static double algorithm(final int maxRange, final Object[] dataFeaturesValues, BigDataAlgorithmBean bigData) {
        // Returns 1 before touching the features, so a null bigData never reads the array.
        if (bigData == null) {
            return 1;
        }
        double result = 1; // 特征值的测试结果，类似于概率
        // dataFeaturesValues must hold at least five Float values. Each is cast to Float and
        // unboxed, so other types or a shorter array fail here.
        float first = (float) dataFeaturesValues[0] / 9.8F;
        float second = (float) dataFeaturesValues[1] / 9.8F;
        float third = (float) dataFeaturesValues[2] / 9.8F;
        float fourth = (float) dataFeaturesValues[3] / 9.8F;
        float fifth = (float) dataFeaturesValues[4] / 9.8F;

        /**
         * 逻辑参数解析
         */
        float delta_g_before1_rate = (float) ((third - second) / (third + 0.1));
        // Example: raw values 19.6 and 9.8 in slots 2 and 1 give third = 2 and second = 1, so
        // delta_g_before1_rate = (2 - 1) / 2.1 ≈ 0.476.
        float delta_g_before2_rate = (float) ((third - first) / (third + 0.1));
        float delta_g_before12_mean_rate = (float) ((third - (first + second) / 2) / (third + 0.1));
        float delta_g_after2_rate = (float) ((third - fifth) / (third + 0.1));
        float delta_g_after12_mean_rate = (float) ((third - (fourth + fifth) / 2) / (third + 0.1));

        /**
         * 判断倍率数据配置是否为空，为空的话，不处理,决策树前判断
         */
        if (maxRange == 2) {
            // Only a maxRange of exactly 2 uses the 2G configuration. Every other value falls
            // through to the 16G branch.
            MaxRange2GConfigBean range2GConfigBean = bigData.getRange2GConfig();
            if (range2GConfigBean == null) {
                return result;
            }
            /**
             * 2G-倍率算法逻辑
             */
            if (VERSION_CODE_1.equals(bigData.getVersionCode())) {
                // The tree splits first on the scaled peak. Each leaf assigns one configured
                // probability.
                if (third <= range2GConfigBean.getPeak()) {
                    if (delta_g_before12_mean_rate <= range2GConfigBean.getDelta_g_before12_mean_rate01()) {
                        result = range2GConfigBean.getProbability01();
                    } else if (delta_g_after12_mean_rate <= range2GConfigBean.getDelta_g_after12_mean_rate01()) {
                        result = range2GConfigBean.getProbability02();
                    } else {
                        result = range2GConfigBean.getProbability03();
                    }
                } else {
                    // The negated <= is read as "above the threshold". Above the after-mean
                    // threshold, the before-mean rate chooses between probabilities 07, 08 and 09.
                    if (!(delta_g_after12_mean_rate <= range2GConfigBean.getDelta_g_after12_mean_rate02())) {
                        if (!(delta_g_before12_mean_rate <= range2GConfigBean.getDelta_g_before12_mean_rate02())) {
                            result = range2GConfigBean.getProbability09();
                        } else {
                            // This split uses a strict <, unlike the <= used elsewhere in the
                            // tree, so a value equal to before12_mean_rate03 picks probability 08.
                            if (delta_g_before12_mean_rate < range2GConfigBean.getDelta_g_before12_mean_rate03()) {
                                result = range2GConfigBean.getProbability07();
                            } else {
                                result = range2GConfigBean.getProbability08();
                            }
                        }
                    } else {
                        if (delta_g_before1_rate <= range2GConfigBean.getDelta_g_before1_rate01()) {
                            if (!(delta_g_before2_rate <= range2GConfigBean.getDelta_g_before2_rate01())) {
                                result = range2GConfigBean.getProbability05();
                            } else {
                                result = range2GConfigBean.getProbability04();
                            }
                        } else {
                            result = range2GConfigBean.getProbability06();
                        }
                    }
                }
            } else if (VERSION_CODE_2.equals(bigData.getVersionCode())) {
                // For the 2G configuration, version "2" and every other non-"1" version score 1.
                result = 1;
            } else {
                result = 1;
            }
        } else {
            // The 16G configuration is looked up only here. If it is missing, 1 is returned.
            MaxRange16GConfigBean range16GConfigBean = bigData.getRange16GConfig();
            if (range16GConfigBean == null) {
                return result;
            }
            if (VERSION_CODE_1.equals(bigData.getVersionCode())) {
                // Version "1" for 16G has three peak cut-offs, peak01 to peak03, and nine leaf
                // probabilities.
                if (third <= range16GConfigBean.getPeak01()) {
                    if (delta_g_before2_rate <= range16GConfigBean.getDelta_g_before2_rate()) {

                        if (delta_g_after12_mean_rate <= range16GConfigBean.getDelta_g_after12_mean_rate()) {

                            if (delta_g_after2_rate <= range16GConfigBean.getDelta_g_after2_rate01()) {
                                result = range16GConfigBean.getProbability01();
                            } else {
                                result = range16GConfigBean.getProbability02();
                            }
                        } else {
                            if (third <= range16GConfigBean.getPeak02()) {
                                result = range16GConfigBean.getProbability03();
                            } else {
                                result = range16GConfigBean.getProbability04();
                            }
                        }
                    } else {
                        if (delta_g_before1_rate <= range16GConfigBean.getDelta_g_before1_rate()) {
                            result = range16GConfigBean.getProbability05();
                        } else {
                            if (third <= range16GConfigBean.getPeak03()) {
                                result = range16GConfigBean.getProbability06();
                            } else {
                                result = range16GConfigBean.getProbability07();
                            }
                        }
                    }
                } else {
                    // Above peak01, only the after-2 rate decides between probabilities 08 and 09.
                    if (delta_g_after2_rate <= range16GConfigBean.getDelta_g_after2_rate02()) {
                        result = range16GConfigBean.getProbability08();
                    } else {
                        result = range16GConfigBean.getProbability09();
                    }
                }
            } else if (VERSION_CODE_2.equals(bigData.getVersionCode())) {
                // Version "2" for 16G uses a smaller tree with five leaf probabilities. Any other
                // version leaves result at 1.
                if (third <= range16GConfigBean.getPeak01()) {
                    if (delta_g_before2_rate <= range16GConfigBean.getDelta_g_before2_rate()) {
                        if (delta_g_before12_mean_rate <= range16GConfigBean.getDelta_g_before12_mean_rate()) {
                            result = range16GConfigBean.getProbability01();
                        } else {
                            if (delta_g_before1_rate <= range16GConfigBean.getDelta_g_before1_rate()) {
                                result = range16GConfigBean.getProbability02();
                            } else {
                                result = range16GConfigBean.getProbability03();
                            }
                        }
                    } else {
                        result = range16GConfigBean.getProbability04();
                    }
                } else {
                    result = range16GConfigBean.getProbability05();
                }
            }
        }
        // The value is a configured probability or 1, and it is not clamped to any range.
        return result;
    }
}
