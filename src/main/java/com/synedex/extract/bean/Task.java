/*
 * One extraction order and its frames as moved along the work chain and stored in the database.
 * extractState holds the stage it has reached, expireTime is compared with epoch milliseconds, and
 * frameList carries each frame's result. toString prints the frames in short form inside braces.
 */
package com.synedex.extract.bean;

import com.synedex.common.utils.JavaClassUtil;

import java.util.List;

public class Task {
    public String      terminalId;
    public String      orderId;
    public int         extractState;
    public String      seq;
    public long        expireTime;
    public int         numTotal;
    public long        flowTotal;        // 任务所用流量数据
    public String      host;
    public List<Frame> frameList;
    public int         scene;

    public long nowTime;

    public int type;


    /**
     * Returns true for a null or empty list, and otherwise only when no frame has a negative
     * status, which marks a frame still awaiting its result.
     */
    public boolean isAllFrameResultReceived() {
        if (JavaClassUtil.isEmpty(frameList)) {
            return true;
        }

        for (Frame frame : frameList) {
            if (frame.status < 0) {
                return false;
            }
        }
        return true;
    }


    @Override
    public String toString() {
        return "[terminalId=" + terminalId + ", " +
                "orderId=" + orderId + ", " +
                "extractState=" + extractState + ", " +
                "seq=" + seq + ", " +
                "expireTime=" + expireTime + ", " +
                "numTotal=" + numTotal + ", " +
                "flowTotal=" + flowTotal + ", " +
                "host=" + host + ", " +
                "frameList=" + frameListToString() +
                "]";
    }

    /**
     * Returns an empty string for a null or empty list; for example, two frames print as {[a],
     * [b]}.
     */
    private String frameListToString() {
        if (JavaClassUtil.isEmpty(frameList)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Frame frame : frameList) {
            sb.append("[");
            sb.append(frame.toStringSimplify());
            sb.append("]");
            sb.append(", ");
        }
        // The loop leaves a trailing ", ". The list is non-empty here, so that separator always
        // exists and is cut before the closing brace.
        int last = sb.lastIndexOf(", ");
        sb.delete(last, sb.length());
        sb.append("}");
        return sb.toString();
    }
}
