package com.synedex.cds.acra.modle;

import static org.junit.Assert.assertEquals;

import com.synedex.cds.bean.BigDataAlgorithmBean;
import com.synedex.cds.bean.MaxRange2GConfigBean;

import org.junit.Test;

/**
 * The 2G decision tree of the crash detection: each rate is held against its own threshold.
 */
public class DecisionTreeAlgorithmTest {

    @Test
    public void belowThePeakTheRateBeforeThePeakDecidesFirstThenTheRateAfterIt() {
        // the tree of the server's big data, with the thresholds and probabilities that CRAConstant ships
        MaxRange2GConfigBean tree = new MaxRange2GConfigBean();
        tree.setPeak(3.055);
        tree.setDelta_g_before12_mean_rate01(0.077);
        tree.setProbability01(0.0);
        tree.setDelta_g_after12_mean_rate01(0.156);
        tree.setProbability02(0.058);
        tree.setProbability03(0.5);
        BigDataAlgorithmBean bigData = new BigDataAlgorithmBean();
        bigData.setVersionCode("1");
        bigData.setRange2GConfig(tree);

        // a 2 g peak; the samples before it 1.79 g (rate 0.1, between the two thresholds), after it 2 g (rate 0)
        float before = 1.79f * 9.8f;
        float peak = 2f * 9.8f;
        assertEquals(0.058, DecisionTreeAlgorithm.algorithm(2, new Object[]{before, before, peak, peak, peak}, bigData), 1e-9);
        // the samples before the peak as high as the peak (rate 0): the first leaf
        assertEquals(0.0, DecisionTreeAlgorithm.algorithm(2, new Object[]{peak, peak, peak, peak, peak}, bigData), 1e-9);
    }
}
