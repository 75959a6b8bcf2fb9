/*
 * Starts an embedded Jetty server bound to the host and port of
 * OpenSdkExample.URL_CHARGE_CALLBACK, with port 80 when the URL names none. One
 * ChargeCallBackServlet serves the URL's path, given the app's customSecrect and an empty token
 * secret. start returns the running server so that callers can stop it.
 */
package com.qq.openmobile.examples;

import java.net.InetSocketAddress;
import java.net.URI;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * 启动充值回调服务：ChargeCallBackServlet 以应用的 secret 验签，在 Jetty 中挂在 URL_CHARGE_CALLBACK 的端口和路径上
 */
public class ChargeCallBackServer {
	public static Server start() throws Exception {
		URI uri = URI.create(OpenSdkExample.URL_CHARGE_CALLBACK);
		ChargeCallBackServlet servlet = new ChargeCallBackServlet();
		servlet.setSecrect(OpenSdkExample.customSecrect, "");
		Server server = new Server(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()));
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(servlet), uri.getPath());
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Charge callback on " + OpenSdkExample.URL_CHARGE_CALLBACK);
	}
}
