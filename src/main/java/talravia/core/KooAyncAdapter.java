/*
 * Runs registered commands off the caller's thread. Execute looks up the command by its
 * lower-cased name, wraps it in a Task, queues it for a single worker thread owned by the adapter,
 * and returns an empty string at once. The worker takes tasks in FIFO order and runs each one.
 * Results reach the caller only through executeAyncMethod, which posts a ResponseArgs message to
 * the Handler given to the constructor. onDestroy sets the stop flag and wakes the worker so its
 * loop ends.
 */
package talravia.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.NoSuchElementException;

import talravia.export.Method;
import talravia.export.ResponseArgs;

@SuppressLint("DefaultLocale")
public class KooAyncAdapter extends talravia.export.Module {

    private static final String TAG = KooAyncAdapter.class.getSimpleName();

    private DoAyncExecute mDoAyncExecute = null;

    private Handler mHandler = null;

    /**
     * Each adapter starts its own worker thread here; the thread runs from construction until
     * onDestroy.
     */
    public KooAyncAdapter(Context context, Handler handler) {
        this.mHandler = handler;

        if (mDoAyncExecute == null) {
            mDoAyncExecute = new DoAyncExecute();
            mDoAyncExecute.start();//执行线程
        }

        // 注册标记为“downnetdata” 指令 的处理类，后面该处理类将会被执行
        Register("downnetdata", new DownNetData());

        Log.i(TAG, "Init");
    }

    // 异步执行指定名称的函数
    @Override
    @SuppressLint("DefaultLocale")
    public String Execute(String funcName, String param, String callBack) {

        // Without a Handler no result could be posted, so the command is dropped.
        if (mHandler == null)
            return "";

        if (funcName != null && !funcName.equals("")) {
            Method v_func = Find(funcName.toLowerCase());
            // Unknown names are ignored; the call returns "" whether or not a task was queued.
            if (v_func != null) {
                Task task = new Task(v_func, param, funcName);//生成任务
                mDoAyncExecute.addTask(task);//加入执行队列
            }
        }
        return "";
    }

    @Override
    public String GetModuleName() {
        return "kooayncmodule";
    }

    /**
     * 执行异步方法
     *
     * @param callBack     回调函数
     * @param callBackData 回调函数的参数
     */
    public void executeAyncMethod(String callBack, String callBackData) {
        // Message code 1000 carries the callback name and data as a ResponseArgs, and the Handler
        // delivers it on its own thread, not the worker's.
        Message message = mHandler.obtainMessage();
        message.what = 1000;
        ResponseArgs responseArgs = new ResponseArgs(callBack, callBackData);
        message.obj = responseArgs;
        mHandler.sendMessage(message);
    }

    // 释放资源
    @Override
    public void onDestroy() {
        mDoAyncExecute.stopTask();
    }

    private class DoAyncExecute extends Thread {

        /**
         * FIFO queue shared by callers and the worker; every access holds this list's monitor,
         * which wait and notify also use.
         */
        private LinkedList<Task> taskList = new LinkedList<Task>();

        private boolean mIsStop = false;

        public DoAyncExecute() {
        }

        public void addTask(Task task) {
            assert (task != null);
            if (task != null) {
                synchronized (taskList) {
                    taskList.add(task);
                    // Wakes the worker if it is waiting on an empty queue.
                    taskList.notify();
                }
            }
        }

        public void run() {
            Log.d(TAG, "run begin");

            while (!mIsStop) {
                synchronized (taskList) {
                    try {
                        if ((taskList.size() == 0) && (!mIsStop)) {
                            // After waking, the queue can still be empty (after stopTask or a
                            // spurious wakeup). removeFirst then throws NoSuchElementException,
                            // which is caught, and the loop re-checks mIsStop.
                            taskList.wait();
                        }
                        Task task = taskList.removeFirst();
                        // The task runs while the queue lock is held, so addTask callers block
                        // until it finishes.
                        if (task != null) {
                            // 执行任务对应的处理方法
                            task.method.Execute(task.args, task.callBack);
                        }
                    } catch (InterruptedException v_e) {
                        Log.e("DoExecute.run", "error:" + v_e.getMessage());
                    } catch (NoSuchElementException v_e) {
                        Log.e("DoExecute.run", "error:" + v_e.getMessage());
                    }
                }
            }
            Log.d(TAG, "run end");
        }

        public void stopTask() {
            synchronized (taskList) {
                // The flag is set under the lock before notify, so the worker cannot miss it
                // between its check and its wait.
                mIsStop = true;
                taskList.notify();
            }
        }

    }

    private class Task {
        private Method method = null;
        private String args = "";
        private String callBack = "";

        public Task(Method method, String args, String callBack) {
            this.method = method;
            this.args = args;
            this.callBack = callBack;
        }
    }

    class DownNetData implements Method {

        /**
         * Posts a fixed test string to the callback straight away, on the worker thread.
         */
        @Override
        public String Execute(String param, String callBack) {
            //模拟执行异步操作，异步测试的时候这里可能需要耗时操作
            //网络请求数据回调以后执行executeAyncMethod这个方法
            executeAyncMethod(callBack, "callback testing......");
            return "";
        }
    }
}
