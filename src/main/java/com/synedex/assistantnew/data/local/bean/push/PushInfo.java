/*
 * Holds a public list of Push entries, each with a long creation time and five public string
 * fields that are read and written directly.
 */
package com.synedex.assistantnew.data.local.bean.push;

import java.util.List;

public class PushInfo {

    public List<Push> list;

    public static class Push {
        public long createTime;
        public String introduction;
        public String name;
        public String picUrl;
        public String text;
        public String title;
    }

}
