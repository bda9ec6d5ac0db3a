/*
 * Declares each HTTP endpoint as an interface method whose @HttpRequest annotation holds the
 * call's data: the relative path, the ordered request parameter names, the result class and the
 * success and error handler names. Every method takes an Object first. The String parameters after
 * it supply the values for the names in arguments, matched by position rather than by Java name.
 * For example, login's url, key and value fill appInfo, username and pwd. Handlers are given only
 * as strings, so the compiler does not check them. Only init and jfInit set method explicitly.
 */
package com.melnetix.myhttp;

import com.melnetix.bean.BaseResult;
import com.melnetix.bean.FusionBean;
import com.melnetix.bean.GongGaoList;
import com.melnetix.bean.InitBean;
import com.melnetix.bean.JFInitBean;
import com.melnetix.bean.LoginBean;
import com.melnetix.bean.SmsCaptchaBean;
import com.melnetix.bean.SyncGameInfoBean;

import java.util.Map;

/**
 * When a parameter is added, removed or reordered, the name at the same index in arguments must
 * change with it, because a count or order mismatch is not caught at compile time. verify uses
 * refreshVerify for both the success and error handler names.
 */
public interface IHttpService {
	//初始化
	@HttpRequest(urlMethod = "packageConfig/getConfigInfo", arguments = {"gameId", "thirdType"}, resultClass = InitBean.class,
			reFreshErrorMethod = "refreshErrorInit", refreshMethod = "refreshInit", method="get")
	public void init(Object obj, String url, String key);

	//第三方初始化
	@HttpRequest(urlMethod = "mix/init", arguments = {"gameId", "thirdType"}, resultClass = JFInitBean.class,
			reFreshErrorMethod = "refreshJFErrorInit", refreshMethod = "refreshJFInit", method="get")
	public void jfInit(Object obj, String url, String key);

	//普通登录
	@HttpRequest(urlMethod = "member/login/ntoken", arguments = {"appInfo", "username", "pwd", "timestamp", "from"}, resultClass = LoginBean.class,
			refreshMethod = "refreshLogin")
	public void login(Object obj, String url, String key, String value, String timestamp, String from);
	//聚风登录
	@HttpRequest(urlMethod = "mix/userInfoV2", arguments = {"token", "userName", "thirdType", "jfGameId", "gameId", "deviceInfo", "userId", "channelToken", "userCardId", "extInfo", "pi"},
			resultClass = FusionBean.class, reFreshErrorMethod = "refreshErrorSaveToken", refreshMethod = "refreshSaveToken")
	public void saveToken(Object obj,
						  String token,
						  String userName,
						  String thirdType,
						  String jfGameId,
						  String gameId,
						  String deviceInfo,
						  String userId,
						  String channelToken,
						  String userCardId,
						  String extInfo,
						  String pi);


	//第三方注销
	@HttpRequest(urlMethod = "member/loginOut", arguments = {"token", "from", "thirdType","jfGameId","gameId","time","thirdUserId"}, resultClass = FusionBean.class,
			reFreshErrorMethod = "refreshErrorLogout", refreshMethod = "refreshLogout")
	public void logout(Object obj, String token, String from, String thirdType, String jfGameId, String gameId, String time, String thirdUserId);

	/**
	 * Same path as logout, but it sends only token, from and timestamp, which are filled from url,
	 * key and value in that order. It names no error handler and its result class is
	 * SyncGameInfoBean, not FusionBean.
	 */
	@HttpRequest(urlMethod = "member/loginOut", arguments = {"token", "from", "timestamp"}, resultClass = SyncGameInfoBean.class,
			refreshMethod = "refreshLoginOut")
	public void loginOut(Object obj, String url, String key, String value);


	//第三方支付前置请求
	@HttpRequest(urlMethod = "mix/orderInfoV2", arguments = {"cpOrderNo", "remarkInfo", "productName", "productDesc", "gameServerInfo", "roleName", "jfGameId", "thirdType", "tradeMoney", "thirdAppId", "memId"},
			resultClass = BaseResult.class, reFreshErrorMethod = "refreshErrorSaveOrderInfo", refreshMethod = "refreshSaveOrderInfo")
	public void saveOrderInfo(Object obj,
							  String cpOrderNo,
							  String remarkInfo,
							  String productName,
							  String productDesc,
							  String gameServerInfo,
							  String roleName,
							  String jfGameId,
							  String thirdType,
							  String tradeMoney,
							  String thirdAppId,
							  String memId);

	/**
	 * Overload of the eleven-value saveOrderInfo above, which Java tells apart by parameter count
	 * (17 against 12). It adds productId, gameServerId, roleId, imei and otherInfo and maps to
	 * FusionBean instead of BaseResult. It still names the same path and the same two handler
	 * strings.
	 */
	@HttpRequest(urlMethod = "mix/orderInfoV2", arguments = {"cpOrderNo", "remarkInfo", "productId", "productName", "productDesc", "gameServerId", "gameServerInfo", "roleId","roleName","jfGameId","thirdType","tradeMoney","thirdAppId","memId","imei","otherInfo"},
			resultClass = FusionBean.class, reFreshErrorMethod = "refreshErrorSaveOrderInfo", refreshMethod = "refreshSaveOrderInfo")
	public void saveOrderInfo(Object obj,
							  String cpOrderNo,
							  String remarkInfo,
							  String productId,
							  String productName,
							  String productDesc,
							  String gameServerId,
							  String gameServerInfo,
							  String roleId,
							  String roleName,
							  String jfGameId,
							  String thirdType,
							  String tradeMoney,
							  String thirdAppId,
							  String memId,
							  String imei,
							  String otherInfo);


	//	角色信息上报
	@HttpRequest(urlMethod = "mix/memRoleInfo", arguments = {"jfGameId", "thirdType", "thirdMemId", "type", "level", "roleId", "roleName", "serverId", "serverName","experience","attach"},
			resultClass = String.class, reFreshErrorMethod = "refreshErrorSaveRoleInfo", refreshMethod = "refreshSaveRoleInfo")
	public void saveRoleInfo(Object obj,
							 String jfGameId,
							 String thirdType,
							 String thirdMemId,
							 String type,
							 String level,
							 String roleId,
							 String roleName,
							 String serverId,
							 String serverName,
							 String experience,
							 String attach);

	//防沉迷支付校验
	@HttpRequest(urlMethod = "finance/antiAddition/pay", arguments = {"token", "appInfo", "timestamp", "thirdUserId", "thirdType", "money", "remark", "sign"}, resultClass = BaseResult.class,
			reFreshErrorMethod = "refreshErrorCheckFcm", refreshMethod = "refreshCheckFcm")
	void checkFcm(Object obj,
				  String token,
				  String appInfo,
				  String timestamp,
				  String thirdUserId,
				  String thirdType,
				  String money,
				  String remark,
				  String sign);

	//实名制
	@HttpRequest(urlMethod = "member/realName/nst", arguments = {"token", "realName", "cardId", "timestamp", "appInfo", "sign"}, resultClass = FusionBean.class,
			reFreshErrorMethod = "refreshVerify", refreshMethod = "refreshVerify")
	public void verify(Object obj, String token, String realName, String cardId, String timestamp, String appInfo, String sign);

	//二次实名认证
	@HttpRequest(urlMethod = "mix/jfSecondRealName", arguments = {"token", "userName", "thirdType", "jfGameId", "gameId",
			"deviceInfo", "userId"}, resultClass = FusionBean.class, reFreshErrorMethod = "refreshErrorSecondRealname", refreshMethod = "refreshSecondRealname")
	public void secondRealname(Object obj,
							   String token,
							   String userName,
							   String thirdType,
							   String jfGameId,
							   String gameId,
							   String deviceInfo,
							   String userId);
	//注册
	@HttpRequest(urlMethod = "member/registByUserName/ntoken", arguments = {"appInfo", "userName", "pwd", "timestamp", "from"}, resultClass = LoginBean.class,
			refreshMethod = "refreshRegistByUserName")
	public void registByUserName(Object obj, String url, String key, String value, String timestamp, String from);

	//账号或手机号是否存在
	@HttpRequest(urlMethod = "member/accountOrPhoneExist/ntoken", arguments = {"appInfo", "userInfo", "timestamp"}, resultClass = SmsCaptchaBean.class,
			refreshMethod = "refreshAccountOrPhoneExist")
	public void accountOrPhoneExist(Object obj, String url, String key, String value);

	//公告
	@HttpRequest(urlMethod = "info/getInfoList", arguments = {"appInfo"}, resultClass = GongGaoList.class,
			refreshMethod = "refreshGonggaoList")
	public void getGonggao(Object obj, String url);


	//持久化在线
	@HttpRequest(urlMethod = "comment/antiAddtion/heartbeat", arguments = {"token", "appInfo", "timestamp", "thirdUserId", "thirdType", "sign"}, resultClass = BaseResult.class,
			reFreshErrorMethod = "refreshErrorHeartBeat", refreshMethod = "refreshHeartBeat")
	void heartBeat(Object obj,
				   String token,
				   String appInfo,
				   String timestamp,
				   String thirdUserId,
				   String thirdType,
				   String sign);


	/**
	 * The annotation carries no parameter names or handler. Instead this method takes the request
	 * values as the reqParams map and the handler names as the two strings, so any endpoint can be
	 * reached through it.
	 */
	@HttpRequest(arguments = {}, resultClass = String.class, refreshMethod = "")
	public void get(Object obj, String url, Map<String, Object> reqParams, String callbackName, String exceptionCallbackName);

	/**
	 * Same shape as get, but the map is typed Map<String, ?>, so a Map<String, String> can be
	 * passed here directly. get accepts only Map<String, Object>, because Java generics are
	 * invariant.
	 */
	@HttpRequest(arguments = {}, resultClass = String.class, refreshMethod = "")
	public void post(Object obj, String url, Map<String, ?> reqParams, String callbackName, String exceptionCallbackName);
}
