// Stand-in for KJFrame's HttpConfig (org.kymjs.kjframe.http), an outside library no registry
// serves. KJHttp uses TIMEOUT as connect and read timeout.
package org.kymjs.kjframe.http;

public class HttpConfig {

    /** Milliseconds. */
    public int TIMEOUT = 10000;
}
