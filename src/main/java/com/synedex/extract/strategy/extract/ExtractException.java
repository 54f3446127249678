/*
 * Unchecked exception carrying an EXTRACT_FRAME_RESULT code, which the extraction loop copies into
 * the frame's result and status.
 */
package com.synedex.extract.strategy.extract;

class ExtractException extends RuntimeException {
    int resultCode;
    public ExtractException(int resultCode) {
        this.resultCode = resultCode;
    }
}
