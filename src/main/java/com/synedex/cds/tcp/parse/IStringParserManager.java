/*
 * Contract for parsers that decode message text and report to a listener.
 */
package com.synedex.cds.tcp.parse;

public interface IStringParserManager {
    void StringParser(String str);
    void setInteractListener(IParser.InteractListener listener);
}
