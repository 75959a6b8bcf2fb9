package com.qq.openmobile.examples;

import com.tencent.wap.sdk.ChargeNotify;
import com.tencent.wap.sdk.OpenApiSdk;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ChargeCallBackServlet
 */
public class ChargeCallBackServlet extends HttpServlet {
	/**
	 * doPost passes both to signature verification. When nothing calls setSecrect before init, as
	 * when the container creates the servlet, init sets the app secret of sdk.properties and an
	 * empty token secret, as ChargeCallBackServer does.
	 */
	private String customSecrect = null;
	private String tokenSecrect = null;
	
	/**
	 * 设置用于验签的customSecrect及tokenSecrect
	 * @param customSecrect
	 * @param tokenSecrect
	 */
	public void setSecrect(String customSecrect,String tokenSecrect){
		this.customSecrect=customSecrect;
		this.tokenSecrect=tokenSecrect;
	}
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		if (customSecrect == null)
			setSecrect(OpenSdkExample.customSecrect, "");
	}

	/**解析回调中的参数信息*/
	public void doPost(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
	throws ServletException, IOException {			
		OpenApiSdk sdk = new OpenApiSdk();
		ChargeNotify rsp  = sdk.getChargeNotify(servletRequest);
		if (rsp!=null){
			// Only a completed payment is verified; any other status, or a notify that could not
			// be parsed, gets HTTP 400.
			if(rsp.status==ChargeNotify.PayStatus.complete.toInt()){				
				boolean chargeSign = sdk.verifySignature(servletRequest, customSecrect,tokenSecrect, true, true);
				if(chargeSign == true){
					/**游戏在此处理支付结果信息*/
					System.out.println("发货ok，paymentId："+rsp.paymentId);
				}else{
					servletResponse.setStatus(400);
				}				
				// Logged whether or not the signature passed.
				System.out.println("userid:"+rsp.userId+" paymentId:"+rsp.paymentId+" appId:"+rsp.opensocial_app_id);			
			}else{		
				servletResponse.setStatus(400);
			}		
		}else{
			servletResponse.setStatus(400);
		}
	}

	public void doGet(HttpServletRequest servletRequest, HttpServletResponse servletResponse)
	throws ServletException, IOException {
		// GET notifications are handled exactly like POST.
		doPost(servletRequest, servletResponse);
	}
}
