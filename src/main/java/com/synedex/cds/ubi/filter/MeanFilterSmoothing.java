package com.synedex.cds.ubi.filter;

import java.util.ArrayDeque;

/**
 * 均值滤波: 返回最近 timeConstant 秒内各样本的逐轴均值
 */
public class MeanFilterSmoothing {

    private float timeConstant = 1;
    private final ArrayDeque<float[]> samples = new ArrayDeque<>();
    private final ArrayDeque<Long> times = new ArrayDeque<>();

    public void setTimeConstant(float timeConstant) {
        this.timeConstant = timeConstant;
    }

    public synchronized float[] addSamples(float[] data) {
        long now = System.nanoTime();
        samples.addLast(data.clone());
        times.addLast(now);
        // 超出时间窗口的旧样本移除, 最新样本总保留
        while (samples.size() > 1 && now - times.peekFirst() > (long) (timeConstant * 1e9f)) {
            samples.pollFirst();
            times.pollFirst();
        }
        float[] mean = new float[data.length];
        for (float[] sample : samples) {
            for (int i = 0; i < mean.length && i < sample.length; i++) {
                mean[i] += sample[i];
            }
        }
        for (int i = 0; i < mean.length; i++) {
            mean[i] /= samples.size();
        }
        return mean;
    }

    public synchronized void reset() {
        samples.clear();
        times.clear();
    }
}
