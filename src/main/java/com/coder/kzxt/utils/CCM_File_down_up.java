/*
 * Wraps the app's server calls as blocking HTTP exchanges that return the raw response body as a
 * String. read_Json_NoThread issues a GET. Every other method fills a list of name/value pairs in
 * a fixed order, form-encodes it as UTF-8, posts it, and returns the body only when the status is
 * 200. Any other status, and any exception thrown along the way, yields the empty string. Some
 * methods take the whole URL from the caller, while others build it from Constants.BASE_URL plus
 * an action path and a trailing "?". The class has no fields, so calls share no state and can be
 * made in any order, but each one holds its calling thread until the exchange ends.
 */
package com.coder.kzxt.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class CCM_File_down_up {
	/**
	 * 读取网页的JSON格式 不启动子线程的类
	 */
	public String read_Json_NoThread(String Url) {
		// The GET helper starts with every result holder empty or null. strJson stays "" unless
		// the status check below passes, so the empty string is the only failure signal a caller
		// receives from this method.
		HttpGet httpRequest = null;
		HttpResponse httpResponse = null;
		HttpEntity httpEntity = null;
		String strJson = "";
		// The URL is logged as passed, before spaces are escaped, under the tag "url". That makes
		// the logged text differ from the request line whenever the URL contains a space.
		Log.i("url", Url);
		try {
			// HttpGet(String) parses its argument as a URI and rejects raw spaces, so each space
			// is turned into %20 first: "a b.json" is requested as "a%20b.json". Other characters
			// that are illegal in a URI are left as they are. They make the constructor throw, and
			// the catch turns that into an empty result.
			httpRequest = new HttpGet(Url.replace(" ", "%20"));
			// A new DefaultHttpClient is built for each call, so cookies and open connections from
			// one request are never reused by the next.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// execute blocks until the response headers arrive. On Android's main thread it throws
			// NetworkOnMainThreadException, which the catch absorbs, so callers must run this on a
			// worker thread to get anything but "".
			httpResponse = httpClient.execute(httpRequest);
			// Only exactly 200 counts as success. A 201, 204, 404 or 500 all leave strJson empty,
			// so a caller sees the same result for a rejected request as for a 200 with an empty
			// body.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				httpEntity = httpResponse.getEntity();
				// EntityUtils reads the whole body into memory and decodes it with the charset
				// named in the Content-Type header. When the header names none, it falls back to
				// ISO-8859-1, so UTF-8 text served without a charset is decoded byte by byte as
				// Latin-1.
				strJson = EntityUtils.toString(httpEntity);
			}
		} catch (Exception e) {
			// Malformed URLs, network failures and read errors all end here. strJson is assigned
			// only after the body has been fully read, so after any exception it is still "" and
			// that is what the method returns.
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters
	 */
	public String read_Json_Post_Baidu_Userid(String url, String ctype,
			String channel_id, String appid, String user_id, String deviceId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		try {
			// Unlike the GET helper, this POST does no space escaping. HttpPost(String) parses the
			// URL the same strict way, so a URL containing a space throws before anything is sent,
			// and the method returns "".
			HttpPost httpRequest = new HttpPost(url);
			// Fields go into the body in insertion order: ctype, channel_id, appid, user_id,
			// deviceId. Form encoding escapes each value, so "a b&c" travels as "a+b%26c" and
			// cannot split into an extra field.
			List<NameValuePair> params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("ctype", ctype));
			params.add(new BasicNameValuePair("channel_id", channel_id));
			params.add(new BasicNameValuePair("appid", appid));
			params.add(new BasicNameValuePair("user_id", user_id));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// The request is sent on a client created just for this call. Connection errors,
			// timeouts imposed by the platform, and a main-thread call all raise exceptions that
			// the catch below converts into "".
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// The body is accepted only for status 200 and is returned untouched. This method
				// parses no JSON, so a 200 carrying an error message reaches the caller as an
				// ordinary string.
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 登录
	 */
	public String read_Json_Post_login(String url, String phone, String pwd,
			String isCloudLogin) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The phone argument is posted under the name account and pwd under password. Both
			// travel in the form-encoded body rather than the URL, so neither appears in the
			// request line.
			params.add(new BasicNameValuePair("account", phone));
			params.add(new BasicNameValuePair("password", pwd));
			// isCloudLogin is passed through as text, and nothing here checks or converts its
			// value. Callers that hold a boolean must turn it into the text the endpoint expects
			// before calling.
			params.add(new BasicNameValuePair("isCloudLogin", isCloudLogin));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// As in the other POST helpers, the login result is only the response body. Any status
			// other than 200 and any exception both produce "", so callers cannot tell a wrong
			// password answered with an error status from a lost connection.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 注册
	 */
	public String read_Json_Post_register(String url, String account,
			String password, String type, String code, String from,
			String ignoreCode, String appType) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Unlike the other methods, which construct their own HttpPost and DefaultHttpClient,
			// this one obtains both from CustomerHttpClient. The form entity is attached after
			// getPost returns, so the request object handed back is modified by this call.
			HttpPost httpRequest = CustomerHttpClient.getPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Seven fields go out in this order: account, password, type, code, from, ignoreCode,
			// appType. Each is posted exactly as given, and no field here depends on the value of
			// another.
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("from", from));
			params.add(new BasicNameValuePair("ignoreCode", ignoreCode));
			params.add(new BasicNameValuePair("appType", appType));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = CustomerHttpClient.getHttpClient();
			// The client returned by CustomerHttpClient.getHttpClient executes the request. If
			// that call returns null, the NullPointerException is caught below like any other
			// failure, and "" comes back.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 修改号码
	 */
	public String read_Json_Post_registerChangeNumber(String url, String mid,
			String account, String type, String code, String oauth_token,
			String oauth_token_secret, String codeFrom) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The body carries mid and the oauth_token pair alongside account, type, code and
			// codeFrom. oauth_token_secret is sent as an ordinary form field; nothing in this
			// method signs the request with it.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			params.add(new BasicNameValuePair("codeFrom", codeFrom));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// As everywhere in this class, the caller's thread waits here for the whole exchange.
			// The result is the raw body on 200 and "" otherwise.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 找回密码
	 */
	public String read_Json_Post_FindPasswordNumber(String url,
			String account, String sms_code, String password,
			String confirmPassword, String type, String from) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// password and confirmPassword are both posted unchanged. This method never compares
			// them, so any check that they match happens outside it.
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("sms_code", sms_code));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("confirmPassword", confirmPassword));
			params.add(new BasicNameValuePair("type", type));
			// from is the last of six fields. Values are not trimmed, so a trailing space typed
			// into a field is sent as "+" at the end of that value.
			params.add(new BasicNameValuePair("from", from));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 提交意见反馈
	 */
	public String read_Json_Post_suggest(String url, String uid, String type,
			String courseId, String content, String email, String contact,
			String from) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Every field is added whatever its value, and empty strings are neither trimmed nor
			// dropped. When email is "", the body still contains "email=", so the endpoint
			// receives each of the seven names on every call.
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("courseId", courseId));
			// content is free text. Form encoding escapes "&", "=" and non-ASCII characters, for
			// example "中" becomes "%E4%B8%AD", so newlines and symbols in user input reach the
			// server intact as part of this one value.
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("contact", contact));
			params.add(new BasicNameValuePair("from", from));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 获取短信
	 */
	public String read_Json_Post_PhoneText(String url, String mobile, String type) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Only mobile and type are sent. No mid, deviceId or oauth fields are included, unlike
			// most methods in this class, so the request carries no signed-in identity.
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("type", type));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 获取邮箱验证码
	 */
	public String read_Json_Post_EmailText(String url, String email, String type) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The body matches read_Json_Post_PhoneText except that the first field is named email
			// instead of mobile. Both take their endpoint from the url argument.
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("type", type));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters
	 */
	public String read_Json_Post_GetDynamicText(String url, String account) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The body is a single field. An account of "a b" encodes as "account=a+b", and an
			// empty account still posts "account=".
			params.add(new BasicNameValuePair("account", account));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post
	 */
	public String read_Json_Post_Gambit(String url, String gid, String replyid,
			String fromUserId, String content, String mid,
			String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The identity trio is added first, then the thread fields. gid is posted as threadId
			// and replyid as postId, so the argument names here differ from the names the endpoint
			// receives.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));

			params.add(new BasicNameValuePair("threadId", gid));
			params.add(new BasicNameValuePair("postId", replyid));
			params.add(new BasicNameValuePair("fromUserId", fromUserId));
			// fromUserId and content follow the thread ids. Because form encoding escapes reserved
			// characters, an "&" or "=" inside content cannot create extra fields.
			params.add(new BasicNameValuePair("content", content));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 讨论区接口
	 */
	public String TriggerGambitAction(String url, String mid,
			String oauth_token, String oauth_token_secret, String threadId,
			String opType) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The same mid and oauth pair as read_Json_Post_Gambit, followed by threadId and
			// opType.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));

			params.add(new BasicNameValuePair("threadId", threadId));
			// opType is forwarded unchanged. Nothing in this method switches on it, so what each
			// value does is decided by the endpoint the caller chose through url.
			params.add(new BasicNameValuePair("opType", opType));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 讨论区 回复话题
	 */
	public String replay_Gambit(String url, String mid, String oauth_token,
			String oauth_token_secret, String threadId, String content,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			// threadId and content are followed by publicCourse. read_Json_Post_Gambit,
			// TriggerGambitAction and Delete_Gambit send no such field.
			params.add(new BasicNameValuePair("threadId", threadId));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// The reply is sent on a new client. A 200 returns the body; anything else, including
			// a thrown exception, returns "".
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 讨论区 删除话题
	 */
	public String Delete_Gambit(String url, String mid, String oauth_token,
			String oauth_token_secret, String threadId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Only the identity trio and threadId are sent. The thread is named solely by
			// threadId, with no course or class field alongside it.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			params.add(new BasicNameValuePair("threadId", threadId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 设置用户信息
	 */
	public String read_Json_Post_UserInfo(String url, String mid, String sex,
			String nickname, String signature, String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// sex, nickname and signature are all sent on every call. This method cannot send just
			// one of them, so the caller supplies values for all three.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("sex", sex));
			params.add(new BasicNameValuePair("nickname", nickname));
			params.add(new BasicNameValuePair("signature", signature));
			// The oauth pair is appended after the profile fields. That order affects only the
			// body's text; each value stays bound to its own name.
			params.add(new BasicNameValuePair("oauth_token",oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters Verify_Code - 根据code验证
	 */
	public String Verify_Code(String url, String c, String mobile, String mid,
			String oauth_token, String oauth_token_secret, String deviceId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The field named c is added first, ahead of mobile, mid, the oauth pair and deviceId.
			// Its value is passed through as given.
			params.add(new BasicNameValuePair("c", c));
			params.add(new BasicNameValuePair("mobile", mobile));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// A successful call returns the body as-is. "" stands for any non-200 status as well
			// as any thrown exception.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters Add_Class - 输入班级号加入班级
	 */
	public String Add_Class(String url, String c, String classId,
			String treeId, String mid, String oauth_token,
			String oauth_token_secret, String deviceId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Seven fields go out in order: c, classId, treeId, then mid, the oauth pair and
			// deviceId. None is checked for emptiness here.
			params.add(new BasicNameValuePair("c", c));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("treeId", treeId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 退出班级
	 */
	public String Exit_Class(String url, String c, String classId, String mid,
			String oauth_token, String oauth_token_secret, String deviceId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The fields match Add_Class minus treeId: c, classId, the identity fields and
			// deviceId.
			params.add(new BasicNameValuePair("c", c));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret",
					oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 同意和拒绝申请
	 */
	public String Apply_Audit_AgreeAndRefuse(String url, String oauth_token,
			String oauth_token_secret, String id, String status, String reason) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// No mid or deviceId is sent, so the caller is identified only by the oauth pair. id,
			// status and reason follow, and reason is posted even when it is the empty string.
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("status", status));
			params.add(new BasicNameValuePair("reason", reason));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// The request goes out on a client built for this call. Its result follows the same
			// rule as the rest of the class: the body on 200, otherwise "".
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON Post - Parameters 加入课程学习
	 */
	public String join_course_study(String url, String courseId,
			String isCommon, String mid, String oauth_token,
			String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("courseId", courseId));
			// The isCommon argument is posted under the name publicCourse, the same name other
			// methods here use for their publicCourse or isCenter arguments.
			params.add(new BasicNameValuePair("publicCourse", isCommon));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 摇摇签到 Shake_SignIn
	 */
	public String Shake_SignIn(String url, String courseId, String classId,
			String number, String mid, String signUid, String type,
			String latitude, String longitude, String oauth_token,
			String oauth_token_secret, String roleType, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// courseId, classId, number and mid go first. The optional signUid and the location
			// fields follow.
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("mid", mid));
			// signUid is added only when roleType is exactly "teacher", and the comparison is
			// case-sensitive, so "Teacher" omits it. For other roles the field is absent from the
			// body rather than sent empty. A null roleType throws here inside the try, so nothing
			// is sent and "" is returned.
			if (roleType.equals("teacher")) {
				params.add(new BasicNameValuePair("signUid", signUid));
			}
			params.add(new BasicNameValuePair("type", type));
			// latitude and longitude are posted as the caller's text, with no formatting or range
			// check. "39.9" and "39.900000" therefore reach the server as different strings.
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// isCenter is posted as publicCourse and is the last field in the body.
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师创建班级 CreateCourseClass
	 */
	public String CreateCourseClass(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String className,
			String status, String courseId, String publicCouse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// deviceId, mid and the oauth pair lead, followed by className, status and courseId.
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("className", className));
			params.add(new BasicNameValuePair("status", status));
			params.add(new BasicNameValuePair("courseId", courseId));
			// The argument spelled publicCouse is posted under the name publicCourse.
			params.add(new BasicNameValuePair("publicCourse", publicCouse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师创建签到 CreateSignNum
	 */
	public String CreateSignNum(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String classId,
			String courseId, String latitude, String longitude,
			String isCenter, String signRange, String signTime) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Eleven fields are sent. Identity comes first, then courseId, classId, the
			// coordinates, signRange and signTime, and finally isCenter as publicCourse.
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			// signRange and signTime are forwarded as text without parsing. Whatever units and
			// format the caller uses reach the server unchanged, and no default is filled in when
			// they are empty.
			params.add(new BasicNameValuePair("signRange", signRange));
			params.add(new BasicNameValuePair("signTime", signTime));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师结束签到 CloseSignNum
	 */
	public String CloseSignNum(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String classId,
			String courseId, String number, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Identity fields lead, then courseId, classId and number. These three, plus isCenter
			// posted as publicCourse, are the only non-identity fields.
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// The blocking call and result rule match the rest of the class. A caller closing a
			// session needs to check for "" to detect that the request did not get a 200.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师被拖拽地图定位 ModifyPositionInAsyncTask
	 */
	public String ModifyPositionInAsyncTask(String url, String deviceId,
			String mid, String oauth_token, String oauth_token_secret,
			String classId, String courseId, String latitude,
			String longitude, String signInNumber, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The method runs on the calling thread; nothing here starts a task or thread, so a
			// caller on the UI thread gets "" back from the caught exception.
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("longitude", longitude));
			// signInNumber is posted as number, the same wire name CloseSignNum and Shake_SignIn
			// use. The new latitude and longitude are posted just before it.
			params.add(new BasicNameValuePair("number", signInNumber));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师被修改签到范围 modifySignInRange
	 */
	public String modifySignInRange(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String classId,
			String courseId, String signInNumber, String isCenter,
			String scopeLance) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			// Wire names differ from argument names here: signInNumber is posted as number,
			// scopeLance as distanceRange, and isCenter as publicCourse.
			params.add(new BasicNameValuePair("number", signInNumber));
			params.add(new BasicNameValuePair("distanceRange", scopeLance));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// As with the other sign-in calls, the raw body returns on 200 and "" on anything
			// else.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 老师新增作业 AddWorkTest
	 */
	public String AddWorkTest(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String classId,
			String courseId, String testId, String type, String title,
			String remark, String correct, String show, String startTime,
			String endTime, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Fifteen fields go out, all unchanged. startTime and endTime are neither parsed nor
			// compared, so an end earlier than the start reaches the server as given.
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("testId", testId));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("remark", remark));
			// correct and show are passed as text, like the rest. A caller holding booleans or
			// ints must convert them before calling.
			params.add(new BasicNameValuePair("correct", correct));
			params.add(new BasicNameValuePair("show", show));
			params.add(new BasicNameValuePair("startTime", startTime));
			params.add(new BasicNameValuePair("endTime", endTime));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON updateCourseInfo - 更新班级信息
	 */
	public String updateCourseInfo(String url, String courseId,
			String classId, String className, String status, String mid,
			String oauth_token, String oauth_token_secret, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// classId is added before courseId, although the signature lists courseId first. The
			// wire order follows these add calls, not the parameter order.
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("className", className));
			params.add(new BasicNameValuePair("status", status));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON RemoveUserClass - 删除在班级学生
	 */
	public String RemoveUserClass(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String userId, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			// The student is named by userId within courseId only. No classId is sent, unlike
			// MoveStudentClass, which adds one.
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON MoveStudentClass - 学生转移班级
	 */
	public String MoveStudentClass(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String classId, String userId, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			// classId and userId follow courseId. One userId is sent per call, as a single string.
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("userId", userId));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON AddStudentClass - 向班级添加学生
	 */
	public String AddStudentClass(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String classId, String accounts, String groups, String isCenter) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			// accounts and groups are each a single string. Any joining of several values into one
			// is done by the caller. groups is posted as groupIds.
			params.add(new BasicNameValuePair("accounts", accounts));
			params.add(new BasicNameValuePair("groupIds", groups));
			params.add(new BasicNameValuePair("publicCourse", isCenter));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSOn likePosters - 赞头像，status 为 "0" 时提交 "1"，否则提交 "0"
	 */
	public String likePosters(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String postersId,
			String status) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("id", postersId));
			// The equality check is case-sensitive and space-sensitive, so " 0" counts as "other".
			// A null status throws NullPointerException here, inside the try, so the request is
			// never sent and "" is returned.
			if (status.equals("0")) {
				params.add(new BasicNameValuePair("status", "1"));
			} else {
				params.add(new BasicNameValuePair("status", "0"));
			}
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSOn delPosters - 删除头像或相框
	 */
	public String delPosters(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String postersId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// postersId is posted as id, the only field after the identity four.
			params.add(new BasicNameValuePair("id", postersId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSOn favoriteCourse - 课程收藏功能
	 */
	public String favoriteCourse(String url, String courseId, String type,
			String deviceId, String mid, String oauth_token, String oauth_token_secret,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			// publicCourse is added between oauth_token and oauth_token_secret. The body order
			// differs from the signature, but each value stays paired with its own name.
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON submitPostersComment - 提交头像评论
	 */
	public String submitPostersComment(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String cmtIdStr,
			String cmtType, String comment) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// cmtIdStr and cmtType go out as given. cmtIdStr is taken as an already-built string,
			// and no prefix is added here, unlike praise.
			params.add(new BasicNameValuePair("cmtIdStr", cmtIdStr));
			params.add(new BasicNameValuePair("cmtType", cmtType));
			params.add(new BasicNameValuePair("comment", comment));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON submitPostersCommentReply - 提交头像评论的回复
	 */
	public String submitPostersCommentReply(String url, String deviceId,
			String mid, String oauth_token, String oauth_token_secret,
			String cmtIdStr, String cmtType, String reply, String cmtStatId, String cmtId,
			String replyId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("cmtIdStr", cmtIdStr));
			params.add(new BasicNameValuePair("cmtType", cmtType));
			// Ten fields are sent in all. reply carries the text, while cmtStatId, cmtId and
			// replyId are passed through unchanged, so an empty one still appears in the body as
			// name=.
			params.add(new BasicNameValuePair("reply", reply));
			params.add(new BasicNameValuePair("cmtStatId", cmtStatId));
			params.add(new BasicNameValuePair("cmtId", cmtId));
			params.add(new BasicNameValuePair("replyId", replyId));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON praise - 评论点赞
	 */
	public String praise(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String praise_form,
			String appraiseid) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// type is fixed to "Poster" whatever the caller wants, so this helper cannot target
			// other kinds of item.
			params.add(new BasicNameValuePair("type", "Poster"));
			// appraiseid receives a prefix chosen by praise_form. "comment" with appraiseid 42
			// posts "cmt42", and "reply" posts "reply42". Any other praise_form adds no appraiseid
			// field at all. A null appraiseid becomes the text "cmtnull" or "replynull". A null
			// praise_form throws and yields "".
			if (praise_form.equals("comment")) {
					params.add(new BasicNameValuePair("appraiseid", "cmt"
							+ appraiseid));
			} else if (praise_form.equals("reply")) {
					params.add(new BasicNameValuePair("appraiseid", "reply"
							+ appraiseid));
			}
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON report - 举报功能
	 */
	public String report(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String reportId,
			String type) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// reportId is posted as id, followed by type unchanged.
			params.add(new BasicNameValuePair("id", reportId));
			params.add(new BasicNameValuePair("type", type));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON GetCoin - 获取余额
	 */
	public String GetCoin(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// env is fixed to "1", so callers cannot change it. The body therefore has five
			// fields: the identity four plus env.
			params.add(new BasicNameValuePair("env", "1"));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON CreateCoinOrderAction
	 */
	public String CreateCoinOrderAction(String url, String deviceId,
			String mid, String oauth_token, String oauth_token_secret,
			String price) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// price is a string and is not parsed. "10", "10.0" and "10.00" reach the server as
			// three different texts, and a negative or empty price is sent as given.
			params.add(new BasicNameValuePair("price", price));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON GetWxPayAction
	 */
	public String GetWxPayAction(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String orderId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// orderId is posted as id. The body is identical to PostZfbPayAction's, so the
			// endpoint is selected only by url.
			params.add(new BasicNameValuePair("id", orderId));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON PostZfbPayAction
	 */
	public String PostZfbPayAction(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String orderId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// Same five fields as GetWxPayAction. The two differ only in the url the caller
			// passes.
			params.add(new BasicNameValuePair("id", orderId));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON PostZfbCoursePayAction
	 */
	public String PostZfbCoursePayAction(String url, String deviceId,
			String mid, String oauth_token, String oauth_token_secret,
			String orderId, String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("id", orderId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			// ios is fixed to "0" and appended after the caller's fields.
			params.add(new BasicNameValuePair("ios", "0"));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON PostMyCourse
	 */
	public String PostMyCourse(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseState) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("publicCourse", courseState));
			// Paging is fixed: page "1" and pageNumber "20". No argument lets a caller ask for a
			// different page, so anything beyond what the server returns for these values needs
			// another method.
			params.add(new BasicNameValuePair("page", "1"));
			params.add(new BasicNameValuePair("pageNumber", "20"));
			params.add(new BasicNameValuePair("ios", "0"));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON PostMyCourseCancel
	 */
	public String PostMyCourseCancel(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String id,
			String courseState) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// id and courseState are the only non-identity fields, and courseState travels under
			// the name publicCourse.
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("publicCourse", courseState));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON GetMyRechargeOrders
	 */
	public String GetMyRechargeOrders(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String pageSize) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("ios", "0"));
			// pageSize comes from the caller, while pageNumber is the constant "20", the same
			// constant PostMyCourse sends. ios "0" is placed before both.
			params.add(new BasicNameValuePair("pageSize", pageSize));
			params.add(new BasicNameValuePair("pageNumber", "20"));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON GetCourseOrderInfo
	 */
	public String GetCourseOrderInfo(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String id,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// id and publicCourse follow the identity fields. No paging or ios field is added.
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON CreateCourseAction
	 */
	public String CreateCourseAction(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String price, String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// price and courseId go out unparsed, followed by publicCourse and the fixed ios "0".
			params.add(new BasicNameValuePair("price", price));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("ios", "0"));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON CheckPassword
	 */
	public String CheckPassword(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String passWord) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// passWord is posted under the name password, inside the body rather than the URL. The
			// method returns the server's reply without interpreting it.
			params.add(new BasicNameValuePair("password", passWord));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON CoinPayOrder
	 */
	public String CoinPayOrder(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String sn,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			// sn is forwarded as given. The fixed ios "0" comes before publicCourse in the body.
			params.add(new BasicNameValuePair("sn", sn));
			params.add(new BasicNameValuePair("ios", "0"));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 获取JSON getChatRoomAction
	 */
	public String getChatRoomAction(String url, String deviceId, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String classId, String liveId, String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			// A null liveId is swapped for "" before use. The body then carries "liveId=", and the
			// log line below prints an empty value instead of "null". The other arguments get no
			// such treatment.
			if (liveId == null) {
				liveId = "";
			}
			params.add(new BasicNameValuePair("liveId", liveId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			// 日志中不输出令牌
			LogWriter.d("courseId=" + courseId + ", classId=" + classId
					+ ", liveId=" + liveId + ", publicCourse=" + publicCourse);
			// The log call above runs before the request is built or sent, so its line appears
			// even when the request later fails.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 直播心跳数据
	 */
	public String AboutHeartBeat(String url, String publicCourse,
			String liveId, String mid, String deviceId, String oauth_token,
			String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// publicCourse and liveId lead, then mid, deviceId and the oauth pair. Unlike
			// getChatRoomAction, a null liveId is not replaced here.
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("liveId", liveId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			// This call blocks like the others. A caller sending it on a schedule waits for each
			// exchange to finish, so a slow response delays that caller's next beat.
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 学生取消签到
	 */
	public String cancelSignRecord(String url, String courseId,
			String classId, String publicCourse, String number, String mid,
			String deviceId, String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// courseId, classId, publicCourse and number are posted before the identity fields.
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 预约上课
	 */
	public String issueCourseAction(String url, String courseId,
			String publicCourse, String mid, String deviceId,
			String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Besides identity, only courseId and publicCourse are sent.
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 保存课程模板为正式课程
	 */
	public String conversionCourseAction(String url, String courseId,
			String title, String openRange, String payRange, String price,
			String categoryId, String mid, String oauth_token,
			String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// title, openRange, payRange, price and categoryId go out unparsed. No deviceId is
			// included, unlike most later methods.
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("openRange", openRange));
			params.add(new BasicNameValuePair("payRange", payRange));
			params.add(new BasicNameValuePair("price", price));
			params.add(new BasicNameValuePair("categoryId", categoryId));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 课时兑换
	 */
	public String exchargeCoinAction(String url, String courseId,
			String lessonId, String publicCourse, String mid,
			String deviceId, String oauth_token, String oauth_token_secret) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("courseId", courseId));
			// lessonId travels with courseId and publicCourse, ahead of the identity fields.
			params.add(new BasicNameValuePair("lessonId", lessonId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 问题收藏
	 */
	public String collectQuestionAction(String url, String mid,
			String courseId, String questionId, String type,
			String oauth_token, String oauth_token_secret, String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("questionId", questionId));
			// type is forwarded unchanged. This method does not restrict it, so any text the
			// caller passes is sent.
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 完成问题
	 */
	public String closeQuestionAction(String url, String mid, String courseId,
			String questionId, String oauth_token, String oauth_token_secret,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The body is field for field the same as revertQuestionAction's. Only the url chosen
			// by the caller tells the two requests apart.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("questionId", questionId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 撤销操作
	 */
	public String revertQuestionAction(String url, String mid, String courseId,
			String questionId, String oauth_token, String oauth_token_secret,
			String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// The six fields match closeQuestionAction exactly, so passing the wrong url makes one
			// behave as the other.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("questionId", questionId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 采纳回答，老师身份时附带评分
	 */
	public String adopAction(String url, String mid, String oauth_token,
			String oauth_token_secret, String courseId, String questionId,
			String publicCourse, String answerId, String role, String score) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("questionId", questionId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("answerId", answerId));
			// score is attached only when role is exactly "teacher". For any other role the score
			// argument is ignored, even if set. A null role throws here inside the try, and "" is
			// returned without sending.
			if (role.equals("teacher")) {
				params.add(new BasicNameValuePair("score", score));
			}
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 话题点赞
	 */
	public String praiseGambitAction(String url, String mid,
			String oauth_token, String oauth_token_secret, String threadId,
			String opType, String type, String cmtId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("threadId", threadId));
			// opType and type are added unconditionally before the check below.
			params.add(new BasicNameValuePair("opType", opType));
			params.add(new BasicNameValuePair("type", type));
			// cmtId is sent only when type is exactly "2", and for other values it is dropped even
			// if given. A null type has already been added above, but this check then throws, so
			// the request is never sent and "" comes back.
			if (type.equals("2")) {
				params.add(new BasicNameValuePair("cmtId", cmtId));
			}
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 提交线下签到历史
	 */
	public String commitNotOnlineSignHistory(String mid,String oauth_token, String oauth_token_secret, String deviceId, String SignOffBeans) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// The endpoint is fixed: Constants.BASE_URL followed by "commitOffLineSignAction?".
			// The trailing "?" leaves an empty query string, and all data goes in the body.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "commitOffLineSignAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// SignOffBeans is posted as one string under historyList. This method neither builds
			// nor splits it, so the caller serialises the records beforehand.
			params.add(new BasicNameValuePair("historyList", SignOffBeans));
			// 日志中不输出令牌
			Log.d("MSZ", "params ： mid=" + mid + ", deviceId=" + deviceId + ", historyList=" + SignOffBeans);
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			// Only a 200 yields the body. A caller uploading stored records sees "" both when the
			// server rejects them and when the network fails.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	/**
	 * Same body and log as the overload above, but the action path comes from url. Passing
	 * "commitOffLineSignAction" gives the identical endpoint. url is appended to
	 * Constants.BASE_URL, so it is a relative action name, not a full URL.
	 */
	public String commitNotOnlineSignHistory(String url,String mid,String oauth_token, String oauth_token_secret, String deviceId, String SignOffBeans) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// "?" is appended after url, so a url that already carries its own query ends up with
			// a second "?" and its text is sent as is.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + url+ "?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("historyList", SignOffBeans));
			// 日志中不输出令牌
			Log.d("MSZ", url+"  params ： mid=" + mid + ", deviceId=" + deviceId + ", historyList=" + SignOffBeans);
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 讲课抢答
	 */
	public String grabQuestion(String mid, String oauth_token, String oauth_token_secret, String deviceId, String publicCourse,String courseId,String questionId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// The endpoint is fixed to grabQuestionAction, so unlike the url-taking methods the
			// caller supplies no address.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "grabQuestionAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			params.add(new BasicNameValuePair("courseId", courseId));
			// questionId is the last of seven fields, after publicCourse and courseId.
			params.add(new BasicNameValuePair("questionId", questionId));

			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 邀请加入班级
	 */
	public String intiteJoinClass(String mid, String oauth_token, String oauth_token_secret, String deviceId, String classId,String userId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Posts to inviteJoinClassAction with classId and userId after the identity fields.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "inviteJoinClassAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("userId", userId));

			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 取消班级职务
	 */
	public String revokePositionAction(String mid, String oauth_token, String oauth_token_secret, String deviceId, String classId,String memberId,String position) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Same seven fields as setPositionAction; only the action path differs, so the two
			// cannot be told apart by body.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "revokePositionAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("classId", classId));
			// memberId and position are forwarded as text without checking.
			params.add(new BasicNameValuePair("memberId", memberId));
			params.add(new BasicNameValuePair("position", position));

			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 设置班级职务
	 */
	public String setPositionAction(String mid, String oauth_token, String oauth_token_secret, String deviceId, String classId,String memberId,String position) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Mirrors revokePositionAction field for field, posting to setPositionAction instead.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "setPositionAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("memberId", memberId));
			params.add(new BasicNameValuePair("position", position));

			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 移除班级成员
	 */
	public String removeClassMemberAction(String mid, String oauth_token,String oauth_token_secret, String deviceId, String classId,
			String userId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// classId and userId follow the identity fields. The endpoint is fixed to
			// removeClassMemberAction.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "removeClassMemberAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("userId", userId));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 *删除共享文件
	 */
	public String deleteShareFile(String mid, String oauth_token,String oauth_token_secret, String deviceId, String fileId,
			String classId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// classId is added before fileId, although the signature lists fileId first. The wire
			// order follows these add calls.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "deleteSharedFileAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("fileId", fileId));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 *创建订单，totalSwitch 为 1 时附带收货信息
	 */
	public String createOrder(String mid, String oauth_token,String oauth_token_secret, String deviceId, String targetId,
			String targetType,String publicCourse,String goodsList,String couponId,String receiver,String mobile,String address,int totalSwitch) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "createOrderAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("targetId", targetId));
			params.add(new BasicNameValuePair("targetType", targetType));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			// goodsList is a single caller-built string. couponId is always added, so an empty
			// couponId still appears as "couponId=".
			params.add(new BasicNameValuePair("goodsList", goodsList));
			params.add(new BasicNameValuePair("couponId", couponId));
			// Delivery details are attached only when totalSwitch is exactly 1. With 0 or any
			// other value, address, receiver and mobile are left out of the body even if given.
			// Inside the block, address comes before receiver and mobile.
			if(totalSwitch==1){
				params.add(new BasicNameValuePair("address", address));
				params.add(new BasicNameValuePair("receiver", receiver));
				params.add(new BasicNameValuePair("mobile", mobile));
			}
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 *点赞照片墙
	 */
	public String appraisePhoto(String mid, String oauth_token,String oauth_token_secret, String deviceId, String appraiseid) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "appraiseAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// type is fixed to "photo", and the same word prefixes the id: appraiseid 7 posts
			// "photo7", and a null appraiseid posts "photonull".
			params.add(new BasicNameValuePair("type", "photo"));
			params.add(new BasicNameValuePair("appraiseid", "photo"+appraiseid));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 *删除班级照片
	 */
	public String deleteClassPhotoAction(String mid, String oauth_token,String oauth_token_secret, String deviceId, String classId,String photoId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "deleteClassPhotoAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// classId and photoId follow the identity fields, posted to the fixed
			// deleteClassPhotoAction path.
			params.add(new BasicNameValuePair("classId", classId));
			params.add(new BasicNameValuePair("photoId", photoId));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 验证验证码
	 */
	public String checkAuthCode(String deviceId,String type,String account,String code,String ignoreCheckAccount) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// No mid or oauth fields are sent, so the request carries only deviceId plus the code
			// details.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "checkCodeAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("code", code));
			// ignoreCheckAccount is passed through as text; this method does not act on it.
			params.add(new BasicNameValuePair("ignoreCheckAccount", ignoreCheckAccount));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 验证账号是否存在
	 */
	public String checkAccount(String deviceId,String type,String account,String isCheckExist,String iden) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Five fields with no identity beyond deviceId: type, account, isCheckExist and iden,
			// each unchanged.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "checkAccountAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("account", account));
			params.add(new BasicNameValuePair("isCheckExist", isCheckExist));
			params.add(new BasicNameValuePair("iden",iden));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}

	/**
	 * 添加绑定手机或邮箱
	 */
	public String addBindAccount(String deviceId,String uid,String type,String account) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// uid identifies the user here in place of mid and the oauth pair. type and account
			// follow.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "addBindUserAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("uid",uid));
			params.add(new BasicNameValuePair("type",type));
			params.add(new BasicNameValuePair("account",account));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 绑定账号
	 */
	public String bindAccount(String deviceId,String centerUid,String localUid,String account) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// centerUid and localUid are both posted with account. This method checks neither and
			// sends no oauth fields.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "bindUserAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("centerUid", centerUid));
			params.add(new BasicNameValuePair("localUid", localUid));
			params.add(new BasicNameValuePair("account", account));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 解绑账号 
	 */
	public String unBindAccount(String deviceId,String centerUid,String localUid,String code) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// Same shape as bindAccount, with code in place of account.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "unbindUserAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("centerUid", centerUid));
			params.add(new BasicNameValuePair("localUid", localUid));
			params.add(new BasicNameValuePair("code", code));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	
	
	/**
	 * 开始上课 createClassTeachAction
	 */
	public String beginClassPostAction(int mid, String oauth_token,String oauth_token_secret, 
			String deviceId, int type, int needSignIn, int teachTime,String classId) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "createClassTeachAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// mid, type, needSignIn and teachTime arrive as ints and are turned into decimal text:
			// teachTime 45 posts "45" and needSignIn 0 posts "0". Negative values keep their sign,
			// so -1 posts "-1".
			params.add(new BasicNameValuePair("mid",String.valueOf(mid)));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("type", String.valueOf(type)));
			params.add(new BasicNameValuePair("needSignIn", String.valueOf(needSignIn)));
			params.add(new BasicNameValuePair("teachTime", String.valueOf(teachTime)));
			// classId is the only String among the class fields and is added last.
			params.add(new BasicNameValuePair("classId", classId));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	
	/**
	 * 结束上课 endClassTeachAction
	 */
	public String endClassPostAction(int mid, String oauth_token,String oauth_token_secret, String deviceId,
			String classId,int isDelay,String number) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "endClassTeachAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid",String.valueOf(mid)));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// isDelay is an int converted to decimal text, while number is already a string and is
			// sent as given.
			params.add(new BasicNameValuePair("isDelay", String.valueOf(isDelay)));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("classId", classId));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
		
	/**
	 * 提交评分 evaluateClassTeachAction
	 */
	public String submitGradeAction(int mid, String oauth_token,String oauth_token_secret, String deviceId,
			String classId,String number,float tq,float cq,float ci) {

		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "evaluateClassTeachAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid",String.valueOf(mid)));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("classId", classId));
			// tq, cq and ci are floats rendered by String.valueOf: 4.5f posts "4.5", 5f posts
			// "5.0", and NaN posts "NaN". The text is built from the float, so a value held as a
			// float can show a long fraction.
			params.add(new BasicNameValuePair("tq", String.valueOf(tq)));
			params.add(new BasicNameValuePair("cq", String.valueOf(cq)));
			params.add(new BasicNameValuePair("ci", String.valueOf(ci)));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return strJson;
	}
	
	
	/**
	 * 签到提交命令
	 */
	public String changeSignState(String mid, String oauth_token,String oauth_token_secret, String deviceId,
			String courseID,String classID,String number,String signUid,String type,String longitude,String latitude,String tags) {
		
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "courseSignInAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// mid is already a String, so String.valueOf returns it unchanged. A null mid,
			// however, becomes the four-character text "null" rather than an empty value.
			params.add(new BasicNameValuePair("mid",String.valueOf(mid)));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("courseId", courseID));
			params.add(new BasicNameValuePair("classId", classID));
			params.add(new BasicNameValuePair("number", number));
			params.add(new BasicNameValuePair("signUid", signUid));
			params.add(new BasicNameValuePair("type", type));
			// longitude is added before latitude here, the reverse of Shake_SignIn's order. tags
			// is the last field and is sent as given.
			params.add(new BasicNameValuePair("longitude", longitude));
			params.add(new BasicNameValuePair("latitude", latitude));
			params.add(new BasicNameValuePair("tags", tags));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return strJson;
	}
	
	/**
	 * 绑定已经存在的账号 UserInfoBindAction
	 */
	public String BindLocalAccount(String deviceId,String uid,String token,String type,String thirdName) {
		
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			// No oauth fields are sent. The body is deviceId, uid, token, type and thirdName,
			// posted to the fixed UserInfoBindAction path.
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "UserInfoBindAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("thirdName", thirdName));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return strJson;
	}
	
	
	/**
	 * 解除第三方账号绑定 UserInfoUnBindAction
	 */
	public String UnBindOauthInfo(String deviceId,String oauth_token,String oauth_token_secret, String uid,String token,String type) {
		
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(Constants.BASE_URL + "UserInfoUnBindAction?");
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("deviceId", deviceId));
			// The oauth pair is sent along with uid, token and type. No mid is included.
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));

			params.add(new BasicNameValuePair("uid", uid));
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("type", type));
			
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return strJson;
	}

	/**
	 * 举报接口
	 */
	public String reportpAction(String url, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String lessonId, String type,String info,String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("lessonId", lessonId));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("info", info));
			// source is fixed to "1" and inserted between info and publicCourse.
			params.add(new BasicNameValuePair("source", "1"));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	/**
	 * 校验是否举报
	 */
	public String isReporeAction(String url, String mid,
			String oauth_token, String oauth_token_secret, String courseId,
			String lessonId,String publicCourse) {
		HttpResponse httpResponse = null;
		String strJson = "";
		List<NameValuePair> params = null;
		try {
			HttpPost httpRequest = new HttpPost(url);
			params = new ArrayList<NameValuePair>();// 存放Post数据的集合
			// Same identity and course fields as reportpAction, without type, info or source.
			params.add(new BasicNameValuePair("mid", mid));
			params.add(new BasicNameValuePair("oauth_token", oauth_token));
			params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			params.add(new BasicNameValuePair("courseId", courseId));
			params.add(new BasicNameValuePair("lessonId", lessonId));
			params.add(new BasicNameValuePair("publicCourse", publicCourse));
			/* 添加请求参数到请求对象 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 发送请求并等待响应 */
			HttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(httpRequest);
			/* 获取响应码，等于200，则请求成功 */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strJson = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strJson;
	}
	
	
	/**
	 * 创建保存地址
	 */
	public String submitSaveAddress(String url, String mid,
			String oauth_token, String oauth_token_secret,
			String deviceId, String type, String id,
			String receiver, String mobile,
			String province,String city, String district,
			String addressDetail,String publicCourse) {
			HttpResponse httpResponse = null;
			String strJson = "";
			List<NameValuePair> params = null;
			try {
				HttpPost httpRequest = new HttpPost(url);
				params = new ArrayList<NameValuePair>();// 存放Post数据的集合
				// Thirteen fields go out unchanged. receiver, mobile, province, city, district and
				// addressDetail are not validated here.
				params.add(new BasicNameValuePair("mid", mid));
				params.add(new BasicNameValuePair("oauth_token", oauth_token));
				params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
				params.add(new BasicNameValuePair("deviceId", deviceId));
				// type and id are sent together. This method does not branch on type, so id is
				// posted even when empty.
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("receiver", receiver));
				params.add(new BasicNameValuePair("mobile", mobile));
				params.add(new BasicNameValuePair("province", province));
				params.add(new BasicNameValuePair("city", city));
				params.add(new BasicNameValuePair("district", district));
				params.add(new BasicNameValuePair("addressDetail", addressDetail));
				params.add(new BasicNameValuePair("publicCourse", publicCourse));
				/* 添加请求参数到请求对象 */
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				/* 发送请求并等待响应 */
				HttpClient client = new DefaultHttpClient();
				httpResponse = client.execute(httpRequest);
				/* 获取响应码，等于200，则请求成功 */
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strJson = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strJson;
		}
	
	
	
	/**
	 * 修改保存和删除
	 */
	public String OptionNormalAndDeleteAddress(String url, String mid,
			String oauth_token, String oauth_token_secret,String deviceId,
			String type, String id,String publicCourse) {
			HttpResponse httpResponse = null;
			String strJson = "";
			List<NameValuePair> params = null;
			try {
				HttpPost httpRequest = new HttpPost(url);
				params = new ArrayList<NameValuePair>();// 存放Post数据的集合
				params.add(new BasicNameValuePair("mid", mid));
				params.add(new BasicNameValuePair("oauth_token", oauth_token));
				params.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
				params.add(new BasicNameValuePair("deviceId", deviceId));
				// Nothing here branches on type; the same seven fields go out for every value of
				// it, so the operation is picked by type and url.
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("publicCourse", publicCourse));
				/* 添加请求参数到请求对象 */
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				/* 发送请求并等待响应 */
				HttpClient client = new DefaultHttpClient();
				// The result follows the class rule: the body on 200, otherwise "".
				httpResponse = client.execute(httpRequest);
				/* 获取响应码，等于200，则请求成功 */
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strJson = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return strJson;
		}
}
