package com.coder.wyzc.utils;
import com.coder.kzxt.utils.CustomerHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CCM_File_down_up {

	
	public  String read_Json_NoThread(String url) {
		
		String str = "";
		try {	
			HttpClient httpClient = CustomerHttpClient.getHttpClient();
			HttpGet httpGet = CustomerHttpClient.getGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);			
	
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}						
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;		
	}
		
	
	public  String read_Json_Post_ZhiYe_FangXiang(String url,String c,String deviceId){
		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	
	public  String read_Json_Post_Baidu_Userid(String url,String c,String uid,String ctype,String channel_id,String appid,String user_id,String deviceId) {

		String str ="";
		
        try {
        	HttpPost httpPost = CustomerHttpClient.getPost(url);			
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c",c));
			namevaluePairs.add(new BasicNameValuePair("uid",uid));

			namevaluePairs.add(new BasicNameValuePair("ctype",ctype));

			namevaluePairs.add(new BasicNameValuePair("channel_id", channel_id));
			namevaluePairs.add(new BasicNameValuePair("appid",appid));

			namevaluePairs.add(new BasicNameValuePair("user_id", user_id));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			
		    HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {
    	
        	e.printStackTrace();
        	
        }       
		return str;			
	}

	
	public  String read_Json_Post_User_Group(String path,String c,String uid,String deviceId){		
		String str = "";	
        try {
        	HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("uid",uid));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			
		    HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {  
        	
        	e.printStackTrace();
        	
        }       
		return str;			
	}
	
	
	public  String read_Json_Post_login(String url, String c,String user_Id , String pwd,String deviceId,Boolean type) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			
			namevaluePairs.add(new BasicNameValuePair("c", c));
			if(type){
				namevaluePairs.add(new BasicNameValuePair("email", user_Id));
			}else{
				namevaluePairs.add(new BasicNameValuePair("mobile", user_Id));
			}			
			
			namevaluePairs.add(new BasicNameValuePair("password", pwd));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	

	public  String read_Json_Post_Register_Email(String url,String c,String email,String uname,String password,String verify_code,String from,String deviceId) {
		String str = "";

		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);

			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("email", email));
			namevaluePairs.add(new BasicNameValuePair("uname", uname));
			namevaluePairs.add(new BasicNameValuePair("password", password));
			namevaluePairs.add(new BasicNameValuePair("verify_code",verify_code));

			namevaluePairs.add(new BasicNameValuePair("from", from));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}


	public  String read_Json_Post_Register_Moblie(String url,String c,String mobile,String uname,String password,String verify_code,String from,String deviceId) {
		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);

			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mobile", mobile));
			namevaluePairs.add(new BasicNameValuePair("uname", uname));
			namevaluePairs.add(new BasicNameValuePair("password", password));
			namevaluePairs.add(new BasicNameValuePair("verify_code",verify_code));
			namevaluePairs.add(new BasicNameValuePair("from", from));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	
	public  String read_Json_Post_PhoneText(String url,String c,String mobile, String deviceId, String mid,  String oauth_token,String oauth_token_secret) {
		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mobile", mobile));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token",oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret",oauth_token_secret));
			
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	

	public  String read_Json_Post_EmailText(String url,String c,String email, String deviceId, String mid,  String oauth_token,String oauth_token_secret) {
		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("email", email));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token",oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret",oauth_token_secret));
						
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	
	
	public  String read_Json_Post_FindPasswordNumber(String url, String c, String account, String password,String verify_code, String deviceId, String type) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			if(type.equals("2")){//数字
				namevaluePairs.add(new BasicNameValuePair("mobile", account));
			}else{//邮箱
				namevaluePairs.add(new BasicNameValuePair("email", account));
			}
			namevaluePairs.add(new BasicNameValuePair("password", password));
			namevaluePairs.add(new BasicNameValuePair("verify_code",verify_code));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	
	public  String read_Json_Post_create_account(String url, String c,String email , String uname,
			                                                    String password,String type_uid,
			                                                    String from,String type, 
			                                                    String verify_code,String deviceId,Boolean typeBoolean) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			if(typeBoolean){
				namevaluePairs.add(new BasicNameValuePair("email", email));
			}else{
				namevaluePairs.add(new BasicNameValuePair("mobile", email));				
			}
			namevaluePairs.add(new BasicNameValuePair("uname", uname));
			namevaluePairs.add(new BasicNameValuePair("password", password));
			namevaluePairs.add(new BasicNameValuePair("type_uid", type_uid));
			namevaluePairs.add(new BasicNameValuePair("from", from));
			namevaluePairs.add(new BasicNameValuePair("type", type));
			namevaluePairs.add(new BasicNameValuePair("verify_code",verify_code));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public  String read_Json_Post_suggest(String path,String c,int mid,String type,String info,String deviceId){		
		String str = "";	
        try {
        	HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", String.valueOf(mid)));
			namevaluePairs.add(new BasicNameValuePair("type", type));
			namevaluePairs.add(new BasicNameValuePair("info", info));
			namevaluePairs.add(new BasicNameValuePair("deviceId",deviceId));
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			
		    HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {
        	
        	e.printStackTrace();
        }       
		return str;			
	}
	
	public  String read_Json_Post_Comment(String url, String c,String mid,String oauth_token,String oauth_token_secret, 
			                                                    String note_id,String content,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("note_id", note_id));
			namevaluePairs.add(new BasicNameValuePair("content", content));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	
	public  String read_Json_Post_Question(String url, String c,String mid,String oauth_token,String oauth_token_secret, 
			                                                    String askId,String content,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("askId", askId));
			namevaluePairs.add(new BasicNameValuePair("content", content));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
public  String read_Json_Post_Relpay(String url, String c,String mid,String oauth_token,String oauth_token_secret, 
                                                    String answer_id,String content,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("answer_id", answer_id));
			namevaluePairs.add(new BasicNameValuePair("content", content));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public  String read_Json_Post_Search(String path,String c,String keyword,String deviceId){
		String str ="";		
        try {
        	HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("keyword", keyword));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
					
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,
					HTTP.UTF_8));
			
		    HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {    	
        	e.printStackTrace();	
        }       
		return str;			
	}
	
	
	
	public  String read_Json_Post_Take_Note(String url, String c, String title,String content,
			                                                     String treeid,String tid, String video_id,String type,
			                                                     String video_time,String style,
			                                                     String oauth_token,String oauth_token_secret,
			                                                     String mid,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("content", content));
			namevaluePairs.add(new BasicNameValuePair("title", title));
			namevaluePairs.add(new BasicNameValuePair("treeid", treeid));
			namevaluePairs.add(new BasicNameValuePair("tid", tid));
			namevaluePairs.add(new BasicNameValuePair("video_id", video_id));
			namevaluePairs.add(new BasicNameValuePair("type", type));
			namevaluePairs.add(new BasicNameValuePair("video_time", video_time));
			namevaluePairs.add(new BasicNameValuePair("style", style));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));		
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
public  String read_Json_Post_Ask(String url,String c,String mid,String treeid,String title, String count_sup,String ask_id,
			                                        String score,String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(url);		
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("treeid", treeid));
			namevaluePairs.add(new BasicNameValuePair("title", title));
			namevaluePairs.add(new BasicNameValuePair("count_sup", count_sup));
			namevaluePairs.add(new BasicNameValuePair("ask_id", ask_id));
			namevaluePairs.add(new BasicNameValuePair("score", score));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
						
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	
	
	public  String read_Json_Post_UserInfo(String path,String c,String mid,String sex,String qq, String introsummary, String intromotto,String mobile,String province_id,String city_id,
			                                                                                                        String province,String city,String oauth_token,
			                                                                                                        String oauth_token_secret,String deviceId){
		
        String str = ""; 		
        try {
        	HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("sex",sex));
			namevaluePairs.add(new BasicNameValuePair("contactqq", qq)); 
			namevaluePairs.add(new BasicNameValuePair("introsummary", introsummary));
			namevaluePairs.add(new BasicNameValuePair("intromotto", intromotto)); 
			namevaluePairs.add(new BasicNameValuePair("mobile", mobile)); 
			namevaluePairs.add(new BasicNameValuePair("province_id", province_id)); 
			namevaluePairs.add(new BasicNameValuePair("city_id", city_id)); 
			namevaluePairs.add(new BasicNameValuePair("province", province)); 
			namevaluePairs.add(new BasicNameValuePair("city", city)); 
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token)); 
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret)); 
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId)); 
			
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,
					HTTP.UTF_8));
			
		    HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			
		    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
		    {
			  str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {
   
        	e.printStackTrace();
        	
        }       
		return str;			
	}
	
	public  String read_Json_Post_QZone(String path,String c,String type_uid,String type,String deviceId){
		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("type_uid", type_uid));
			namevaluePairs.add(new BasicNameValuePair("type", type));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	

	
	public  String read_Json_Post_bind_User(String path, String c, String email,String pwd,
			                                                       String type_uid,String type, String deviceId, Boolean bindType) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			if(bindType){
				namevaluePairs.add(new BasicNameValuePair("email", email));
			}else{
				namevaluePairs.add(new BasicNameValuePair("mobile", email));				
			}
			namevaluePairs.add(new BasicNameValuePair("password", pwd));
			namevaluePairs.add(new BasicNameValuePair("type_uid", type_uid));
			namevaluePairs.add(new BasicNameValuePair("type", type));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public  String read_Json_Post_removeBind(String path, String c, String type,String mid,
			                                                       String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("type", type)); 
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	public  String get_Gold_Video(String path, String c, String treeid, String vid,String tid, String mid,
			                         String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("treeid", treeid));
			namevaluePairs.add(new BasicNameValuePair("vid", vid));
			namevaluePairs.add(new BasicNameValuePair("tid", tid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public  String Bind_Mobile(String path, String c, String mobile,String pwd,
			                         String mid,String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mobile", mobile));
			namevaluePairs.add(new BasicNameValuePair("code", pwd));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
	public  String read_Json_Post_registerChangeNumber(String url, String c,String change_number,String verify_code, 
			                                                                    String mid,String oauth_token,String oauth_token_secret,String deviceId,String type ) {

		String str = "";
		try {
		
			HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			//0->手机 1->邮箱
            if(type.equals("0")){
            	namevaluePairs.add(new BasicNameValuePair("mobile", change_number));
            }else if(type.equals("1")){
            	namevaluePairs.add(new BasicNameValuePair("email", change_number));
            }
			namevaluePairs.add(new BasicNameValuePair("verify_code", verify_code));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token",oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs,HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {		
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	
    public  String Add_Class(String path, String c, String classId,String treeId, String mid,String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("classId", classId));
			namevaluePairs.add(new BasicNameValuePair("treeId", treeId));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
    
    
    public  String Exit_Class(String path, String c, String classId, String mid,String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("classId", classId));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
    
    
    public  String Post_Chat(String path, String c,String classId, String msg, String mid,String oauth_token,String oauth_token_secret,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("classId", classId));
			namevaluePairs.add(new BasicNameValuePair("msg", msg));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
    
    
    
    
    public  String Post_Offline_Video_Reported(String url, String c,HashMap<String, String> map, String mid,
    		String oauth_token,String oauth_token_secret,String deviceId){		
		String str = "";
        
        try {
        	
        	HttpPost httpPost = CustomerHttpClient.getPost(url);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("videoid", map.get("id")));
			namevaluePairs.add(new BasicNameValuePair("position", map.get("currentposition")));
			namevaluePairs.add(new BasicNameValuePair("duration", map.get("duration")));
			namevaluePairs.add(new BasicNameValuePair("treeid", map.get("treeid")));
			namevaluePairs.add(new BasicNameValuePair("tid", map.get("tid")));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));
			
			httpPost.setEntity(
					new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpPost);
		
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
			
        } catch (Exception e) {
        	
        	e.printStackTrace();
        	
        }       
		return str;			
	}
    
    public  String read_Json_Post_StduyStepTags(String path,String c, String mid,String oauth_token,String oauth_token_secret, 
            String interestIds,String step,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("interestIds", interestIds));
			namevaluePairs.add(new BasicNameValuePair("step", step));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
    
    public  String read_Json_Post_CateClickNumPlayTime(String path,String c, String mid,String oauth_token,String oauth_token_secret, 
            String category_list, String category_duration,String deviceId) {

		String str = "";
		try {
			HttpPost httpPost = CustomerHttpClient.getPost(path);
			List<NameValuePair> namevaluePairs = new ArrayList<NameValuePair>();
			namevaluePairs.add(new BasicNameValuePair("c", c));
			namevaluePairs.add(new BasicNameValuePair("mid", mid));
			namevaluePairs.add(new BasicNameValuePair("oauth_token", oauth_token));
			namevaluePairs.add(new BasicNameValuePair("oauth_token_secret", oauth_token_secret));
			namevaluePairs.add(new BasicNameValuePair("category_list", category_list));
			namevaluePairs.add(new BasicNameValuePair("category_duration", category_duration));
			namevaluePairs.add(new BasicNameValuePair("deviceId", deviceId));

			httpPost.setEntity(new UrlEncodedFormEntity(namevaluePairs, HTTP.UTF_8));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpPost);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				str = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
}
