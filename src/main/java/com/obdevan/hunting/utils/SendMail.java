/*
 * Sends one email on a background thread while a progress dialog blocks the Activity. The
 * constructor shows the dialog. SendMail() then builds a Mail from the stored fields and calls
 * send off the UI thread. The outcome travels back in a Message to a Handler, which dismisses the
 * dialog and shows a custom toast with the success text when sending succeeded.
 */
package com.obdevan.hunting.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevan.hunting.R;

public class SendMail{

	private String toMail=null;
    private String fromMail=null;
    private String subject=null;
    private String message=null;
    private String user=null;
    private String password=null;
    private String successMessage=null;
    private Activity context;
    private ProgressDialog progressDialog;

    public SendMail(Activity context,String toMail,String fromMail,String subject,String message,String user,String password,String successMessage){
        this.context=context;
        this.toMail=toMail;
        this.fromMail=fromMail;
        this.subject=subject;
        this.message=message;
        this.user=user;
        this.password=password;
        this.successMessage=successMessage;
        // The dialog appears as soon as the object is built and is indeterminate and not
        // cancelable, so SendMail() must be called afterwards or the dialog stays open.
        progressDialog = ProgressDialog.show(context, "Bitte warten", "Die eMail wird gesendet", true, false);
    }

     public void  SendMail() {
         // A Handler created without a Looper argument binds to the calling thread. This method
         // must therefore run on a thread with a Looper, normally the main one, so that
         // handleMessage updates the UI there.
         final MyHandler mh=new MyHandler();
         new Thread(new Runnable() {
             @Override
             public void run() {
                 Mail m = new Mail(user,password);
                 String[] toArr = {toMail};
                 m.set_to(toArr);
                 m.set_subject(subject);
                 m.set_body(message);
                 // The sender is set to user, the same value passed to the Mail constructor.
                 m.set_from(user);
                 try {
                     boolean sent = m.send();
                     Bundle data=new Bundle();
                     // The key "b" must match the one handleMessage reads.
                     data.putBoolean("b", sent);
                     Message message=new Message();
                     message.setData(data);
                     mh.sendMessage(message);
                 } catch(Exception e) {
                     // On an exception no Message is sent, so the dialog is closed here and no
                     // toast appears.
                     progressDialog.dismiss();
                     Log.e("exception", e.toString());
                 }
             }
         }).start();
    }
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data=msg.getData();
            boolean b=data.getBoolean("b");
            progressDialog.dismiss();
            // A false result only closes the dialog and shows no toast.
            if(b){
                SendMail.makeCustomToast(context, successMessage);
            }
        }
    }
    /**
     * The inflated layout must contain toast_image and toast_text, because both are used without
     * null checks; the toast shows centred for the short duration.
     */
    protected static void makeCustomToast(Activity context,String message){

        // Get our inflater and inflate our custom toast layout to a view
        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(
                R.layout.toast_layout,
                (ViewGroup)context.findViewById(R.id.toast_layout_root) );

        // Set the image in the imageView
        ImageView image = (ImageView)layout.findViewById(R.id.toast_image);
        image.setImageResource(R.drawable.green_info);

        // Set a message in the textView
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(message);

        // Toast...
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


}
