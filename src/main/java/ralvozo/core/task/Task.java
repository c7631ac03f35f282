/*
 * Runs one upload of a bean's encoded data on a worker thread and brings the local database in
 * line with the outcome. run encodes the bean and, when the device reports an internet connection,
 * posts it through onUpLoad and onPost. It then branches on the task type: an add task ("0") that
 * did not succeed is flagged as delayed and inserted through DBManger, while a delete task ("1")
 * that succeeded removes the bean's row by id. The status string lets a task post only while it is
 * "0"; after one run it stays "2" until setTaskStatus resets it.
 */
package ralvozo.core.task;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

import ralvozo.core.bean.BaseBean;
import ralvozo.core.db.DBManger;

import garsatia.core.KooSysInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class Task implements Runnable {

	private static final String TAG = Task.class.getSimpleName();

	/**
	 * onPost uses this as the HttpClient connection timeout and requestTimeOut as the socket read
	 * timeout, so with the defaults each phase may wait up to 10 seconds.
	 */
	private int connectTimeOut = 10000; /*连接超时时间(Milliseconds)*/
	
	private int requestTimeOut = 10000; /*请求超时时间(Milliseconds)*/

    private int mNetType = 0;   /*网络类型*/
	
	private String mMethod = "POST"; /*上传方式*/
	
	private String mTaskType = "0";  /*task类型(add = 0; delete = 1)*/
	
	private String mTaskStatus = "0"; /*任务状态(TASK_FREE = "0";TASK_RUNING = "1"; TASK_END = "2")*/
	
	private BaseBean mBaseBean = null; 
	
	private Context mContext = null; 
	
	
	/**
	 * run compares the type only against "0" and "1"; any other value still uploads but then
	 * neither saves nor deletes anything.
	 */
	public Task(Context context,BaseBean bean,String type){
		
		mBaseBean = bean;
		mContext = context;
		mTaskType = type;
		
	}

	@Override
	public void run() {
		
		// Encoded before the connectivity check, so this same string is what gets posted; when
		// offline, isSuccessed stays false.
		String data = mBaseBean.EncodeData();
		boolean isSuccessed = false;
		
		// Both conditions must hold; when offline, or on a task whose status is not "0", the
		// upload is skipped and the result below counts as a failure.
		if (KooSysInfo.isConnectingToInternet(mContext) && mTaskStatus.equals("0")){
			
			// Status moves from "0" to "1" to "2" around the blocking call, so getTaskStatus
			// called from another thread reports a running upload as "1", and a second run on the
			// same instance skips the upload unless the status is set back to "0".
			mTaskStatus = "1";
			isSuccessed = onUpLoad(data);
			mTaskStatus = "2";
		}

		if ("0".equals(mTaskType)){
			
			//上传失败则保存到DB
			if (!isSuccessed){  
				// The delayed flag is set on the bean before onSave reads the bean's insert SQL
				// and field array.
				mBaseBean.setIsDelay("1");
				onSave(data);
			}
			
		} else if ("1".equals(mTaskType)) {
			
			// For a delete task, a failed upload leaves the database row untouched; only a 200
			// response or a read timeout in onPost leads to onDelete with this id.
			String _id = mBaseBean.getId();
			//上传并发送成功则从DB中删除
			if (isSuccessed){  
				onDelete(_id);
			}
			
		}
	}
	
	
	/*
	 * desc: 上传数据
	 * parm: 上传数据
	 */
	private boolean onUpLoad(String data){
		
		// Only "POST" is handled; any other method set through setMethod returns false without a
		// network call, and an add task then saves its data to the database.
		if (mMethod.equals("POST")){
			return onPost(data);
		} else {
			return false;
		}
	}


	/*
	 * desc: 上传和发送 
	 * parm: 上传数据
	 */
	//方法1
	private boolean onPost1(String data){
		
		boolean isSuccess = false;
		String tableName = mBaseBean.getTable();
		
		URL url = null;
		HttpURLConnection connection = null;
		DataOutputStream paramStream = null;
		InputStream inStream = null;
		
		try {
			url = new URL(mBaseBean.getUpLoadUrl());
			//创建连接
		    connection = (HttpURLConnection)url.openConnection();
		    connection.setDoOutput(true);
		    connection.setDoInput(true);
		    connection.setRequestMethod(mMethod);
		    connection.setUseCaches(false);
		    connection.setConnectTimeout(connectTimeOut);
		    connection.setReadTimeout(requestTimeOut);
		    connection.addRequestProperty("Content-Type", "text/plain; charset=utf-8");

			//写入要发送的内容
		    paramStream = new DataOutputStream(connection.getOutputStream());
			paramStream.write(data.getBytes("UTF-8"));
			paramStream.flush();
			paramStream.close();
			
			inStream = connection.getInputStream();
			BufferedReader bd = new BufferedReader(new InputStreamReader(inStream));
			StringBuilder builder = new StringBuilder();
			
			String strRead = bd.readLine();
			while (strRead != null) {
				builder.append(strRead);
				strRead = bd.readLine();
			}
			bd.close();
			
			
			int resCode = connection.getResponseCode();
			isSuccess = resCode == 200;
			Log.d(TAG, mBaseBean.getTable() + " -> ResponseCode = " + resCode + " - > " + builder.toString());

			
		} catch (MalformedURLException e) {
            isSuccess = false;
	        Log.e(TAG, tableName + " -> MalformedURLException " +e.getMessage());
		} catch (ProtocolException e){
			isSuccess = false;
	        Log.e(TAG, tableName + " -> ProtocolException " +e.getMessage());
		} catch (IllegalAccessError e){
			isSuccess = false;
	        Log.e(TAG, tableName + " -> " +e.getMessage());
		} catch (IllegalArgumentException e){
			isSuccess = false;
	        Log.e(TAG, tableName + " -> IllegalArgumentException " +e.getMessage());
		}  catch (IOException e) {
			if (e.getClass() == ConnectException.class){
				isSuccess = false;
				Log.e(TAG, tableName + " -> ConnectException " + e.getMessage());
			} else if (e.getClass() == SocketTimeoutException.class){
				isSuccess = true;
				Log.e(TAG, tableName + " -> SocketTimeoutException " + e.getMessage() + " default upload success");
			}
		} finally {
			if (connection != null){
				connection.disconnect();
			}
		}
		
		return isSuccess;
	}
	
	/*
	 * desc: 上传和发送 
	 * parm: 上传数据
	 */
	//方法2
	private boolean onPost(String data){
		
		boolean isSuccess = false;
		String tableName = mBaseBean.getTable();
		
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeOut);
		HttpConnectionParams.setSoTimeout(httpParams, requestTimeOut);
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		// Zero retries with request-sent retry disabled, so a failed request is not resent
		// automatically and the single outcome goes straight to run's save or delete handling.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));

		try {
			
			// The body is sent as UTF-8, with a JSON content type declared on the entity.
			StringEntity entity = new StringEntity(data, "UTF-8");
			entity.setContentType("application/json; charset=utf-8");

			//创建一个Post对象
			HttpPost post = new HttpPost(mBaseBean.getUpLoadUrl());
			//设置Post实体
			post.setEntity(entity);
			
			//获得反馈对象
			HttpResponse response = client.execute(post);
			
			int resCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success; for example, 201 or 204 gives false, and an add
			// task is then saved for later.
			isSuccess = resCode == 200;
			
			if (isSuccess){
				
				// The response body is read only for the log; a failure while reading it is logged
				// but does not turn a 200 back into a failure.
				try {
					InputStream inputStream = response.getEntity().getContent();
					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader buff = new BufferedReader(inputStreamReader);
					StringBuilder builder = new StringBuilder();
					
					String strData = buff.readLine();
					while (strData != null) {
						builder.append(strData);
						strData = buff.readLine();
					}
					buff.close();
					
					Log.d(TAG, tableName + " ->" + builder.toString() + " upload success");
				} catch (IllegalStateException e) {
					Log.e(TAG, tableName + " error: IllegalStateException " + e.getMessage());
				} catch (IOException e) {
					Log.e(TAG, tableName + " error: IOException " + e.getMessage());
				}
			}
            
		} catch (UnsupportedEncodingException e) {
			isSuccess = false;
	        Log.e(TAG, tableName + " error: UnsupportedEncodingException " +e.getMessage());
		} catch (ClientProtocolException e) {
			isSuccess = false;
			Log.e(TAG, tableName + " error: ClientProtocolException " +e.getMessage());
		} catch (IOException e) {
			// The checks compare exact classes, so a subclass of these exceptions matches none of
			// the branches and isSuccess keeps its false value.
			if (e.getClass() == HttpHostConnectException.class){
				isSuccess = false;
				Log.e(TAG, tableName + " error: HttpHostConnectException " +e.getMessage());
			} else if (e.getClass() == ConnectTimeoutException.class){
				isSuccess = false;
				Log.e(TAG, tableName + " error: ConnectTimeoutException " +e.getMessage());
			} else if (e.getClass() == SocketTimeoutException.class){
				// A read timeout after the request went out is counted as success, so an add task
				// is not saved and a delete task removes its row.
				isSuccess = true;
				Log.e(TAG, tableName + " error: SocketTimeoutException " +e.getMessage() + " [default upload success]");
			}
		} finally {
			// A new client is built on every call, so its connection manager is shut down here on
			// every path, including after exceptions.
			client.getConnectionManager().shutdown();
		}
	
		return isSuccess;
	}

	/*
	 * desc: 保存数据到DB 
	 * parm: 上传数据
	 */
	private void onSave(String data){
		// The insert uses the bean's own SQL and field values; the data argument only comes from
		// the caller and is not used in the statement.
		DBManger.sharedDBManger().execInsertSql(mBaseBean.getInsertSQL(), mBaseBean.getFieldArray());
		Log.d("save", mBaseBean.getTable() + " --->" + mBaseBean.EncodeData());
	}
	
	
	/*
	 * desc: 删除DB中的数据
	 * parm: id
	 */
	private void onDelete(String _id){
		// The id is the only bind argument, so the bean's delete SQL must contain a single
		// placeholder.
		String[] argArray = {_id};
		DBManger.sharedDBManger().execSQL(mBaseBean.getDeleteSQL(),argArray);
		Log.d("delete", mBaseBean.getTable() + " --->" + mBaseBean.EncodeData());
	}
	
	
	/*
	 * desc: 根据ID修改数据上传次数
	 * parm: id=id,_count=上传次数
	 */
	private void onUpdate(String id,String _count){
		String[] argArray = {_count,id};
		DBManger.sharedDBManger().execSQL(mBaseBean.getUpdateSQL(), argArray);
		Log.d("update", mBaseBean.getTable() + " ---> upload_count = " + _count);
	}
	
	
	public String getMethod(){
		return mMethod;
	}
	
	public void setMethod(String aMethod){
		mMethod = aMethod;
	}
	
    public int getNetType(){
    	return mNetType;
    }
    
    public void setNetType(int netType){
    	mNetType = netType;
    }
    
    public String getTaskStatus(){
    	return mTaskStatus;
    }
    
    /**
     * Setting "0" re-arms the task so a further run posts again; any other value makes run skip
     * the upload and treat it as failed.
     */
    public void setTaskStatus(String status){
    	mTaskStatus = status;
    }


}
