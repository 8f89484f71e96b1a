/*
 * Lets the host app show its own dialog. A TorchAdDialog carries a title, a message, an
 * outside-touch cancel flag and a listener to showDialog, and the listener takes the yes or no
 * answer. SDKConfig.mTorchCustomUI holds the instance.
 */
package com.ak.torch.base.config;

public interface TorchCustomUI {

    boolean showDialog(TorchAdDialog dialog);

    /**
     * Nested in an interface, so it is implicitly public and static; its fields are set only by
     * the constructor, with no setters, and a null listener is kept as given.
     */
    class TorchAdDialog {
        private String mTitle;
        private String mMessage;
        private DialogListener mDialogListener;
        private boolean mCancelableOnTouchOutside;


        public TorchAdDialog(String title, String message, boolean cancelableOnTouchOutside, DialogListener dialogListener) {
            this.mTitle = title;
            this.mMessage = message;
            this.mCancelableOnTouchOutside = cancelableOnTouchOutside;
            this.mDialogListener = dialogListener;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getMessage() {
            return mMessage;
        }


        public boolean isCancelableOnTouchOutside() {
            return mCancelableOnTouchOutside;
        }


        public DialogListener getDialogListener() {
            return mDialogListener;
        }
    }

    /**
     * Implicitly public and static, as a member of the enclosing interface; getDialogListener
     * returns the instance passed to the dialog.
     */
    interface DialogListener {

        /**
         * 同意
         */
        void onDialogYes();

        /**
         * 不同意
         */
        void onDialogNo();
    }


}
