/* Stand-in for the WeChat open SDK (not served by any registry; an outside service): sign-in request. */
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
