/*
 * Static helpers that create, retitle and close a non-cancelable ProgressDialog. Creation errors
 * are printed and yield null, and the setText and dismiss helpers ignore a null dialog, so callers
 * can pass on whatever show returned.
 */
package com;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil
{
	public static ProgressDialog show(Context context, String title, String message)
    {
		try{
			ProgressDialog dialog = new ProgressDialog(context);
					  dialog.setTitle(title);
					  dialog.setMessage(message);
					  dialog.setCancelable(false);
					  dialog.show();
			return dialog;
		}catch(Exception e){
			e.printStackTrace();
		}
    	return null;
    }
	
	/**
	 * Resource-id overload; the message is resolved through the context, so an unknown id throws
	 * inside the try and the method returns null.
	 */
	public static ProgressDialog show(Context context, int titleId, int messageId)
    {
		try{
			ProgressDialog dialog = new ProgressDialog(context);
					  dialog.setTitle(titleId);
					  dialog.setMessage(context.getText(messageId));
					  dialog.setCancelable(false);
					  dialog.show();
			return dialog;
		}catch(Exception e){
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * A null title or message leaves that part unchanged, so either one can be updated alone.
     */
    public static void setText(ProgressDialog progress, String title, String message)
    {
    	if (progress == null){
    		return;
    	}
    	if (title != null){
    		progress.setTitle(title);
    	}
    	if (message != null){
    		progress.setMessage(message);
    	}
    }
    
    public static void dismiss(ProgressDialog progress)
    {
    	if (progress == null){
    		return;
    	}
    	// Dismissing happens only while the dialog is showing and attached to a window; otherwise
    	// the call does nothing, and any exception from dismiss is only printed.
    	if (progress.isShowing() && progress.getWindow() != null){
    		try {
				progress.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }

	public static ProgressDialog show (Context context, int titleId, int messageId,DialogInterface.OnCancelListener listener)
    {
		try{
			ProgressDialog dialog = new ProgressDialog(context);
					  dialog.setTitle(titleId);
					  dialog.setMessage(context.getText(messageId));
					  dialog.setCancelable(false);
					  dialog.setOnCancelListener(listener);
					  dialog.show();
			return dialog;
		}catch(Exception e){
			e.printStackTrace();
		}
    	return null;
    }
    
    /**
     * Like the three-argument setText, but it also replaces the cancel listener when a non-null
     * one is given.
     */
    public static void setText(ProgressDialog progress, String title, String message,DialogInterface.OnCancelListener listener)
    {
    	if (progress == null){
    		return;
    	}
		if (listener != null){
			progress.setOnCancelListener(listener);
		}
    	if (title != null){
    		progress.setTitle(title);
    	}
    	if (message != null){
    		progress.setMessage(message);
    	}
    }
}
