// Stand-in for EasyHttp's request-server interface (com.hjq.http, not served by a registry).
package com.hjq.http.config;

public interface IRequestServer {
}
