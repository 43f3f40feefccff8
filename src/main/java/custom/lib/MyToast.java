/*
 * Shows a short toast with custom centred text, replacing any toast this object showed before.
 * ShowToasText cancels the last toast, stores the new text in a shared field and posts one
 * reusable Runnable to the Cocos2d-x handler. That Runnable inflates the layout, shows the toast
 * and keeps it so the next call can cancel it.
 */
package custom.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.king86.kbzr.egame.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyToast {
	private volatile Toast toast ;
	private Context context;
	/**
	 * The text is read when the Runnable runs, not when it is posted, so two quick calls before
	 * the handler runs both show the latest text.
	 */
	private Runnable run = new Runnable(){

		public void run() {
			toast = showToast(context,ToastText,0,0);
		}
     	
     };
	private volatile String ToastText = "";
	
	public MyToast(Context context){
		this.context = context;
	}
	
	private Toast showToast(Context context, String text, int left, int top){  
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
  
         View toastRoot = inflater.inflate(R.layout.my_toast, null);  
         
         TextView textView = toastRoot.findViewById(R.id.TextViewInfo);  
         textView.setText(text);  
         Toast toast = new Toast(context);  
         toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, left, top);  
         toast.setDuration(Toast.LENGTH_SHORT);  
         toast.setView(toastRoot);  
         toast.show();  
         return toast;  
     }  
	
	/**
	 * Cancels only the toast stored by the last run; a toast whose Runnable is still queued is not
	 * cancelled here.
	 */
	void ClearToast(){
		if(toast != null){
			toast.cancel();
		}
	}
	
    public void ShowToasText(String str){
    	ClearToast();
    	ToastText = str;
    	Cocos2dxActivity.getHandler().post(run);
    }
}
