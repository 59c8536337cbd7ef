/*
 * Labelled input row for login forms, built from an inflated layout with an EditText, a prompt
 * label and two icon-font buttons. setStyle switches between phone and password modes and tags the
 * buttons 1000, 1001 or 1002, so onClick knows whether to clear the text or toggle password
 * visibility. setStyle also installs a focus listener that shows the label and buttons only while
 * the box has focus. The chosen style is kept in a static field shared by every instance.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetec.www.R;
import com.nordetec.www.tool.IconFontTypeFace;

public class WDEditText extends LinearLayout implements View.OnClickListener{
    private String text;
    public EditText inputBox;
    protected TextView promptTextView;
    protected TextView deleteBtn;
    protected TextView hideBtn;
    /**
     * Because the field is static, getStyle returns the style from the latest setStyle call on any
     * instance, or null before the first call.
     */
    private static style currentStyle=null;

    public enum style{
     phone,password
    }
    public WDEditText(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        // Inflating with this as root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.edittext_login,this);
        promptTextView = findViewById(R.id.promptTextView);
        promptTextView.setVisibility(INVISIBLE);
        deleteBtn = findViewById(R.id.button_dele);
        hideBtn = findViewById(R.id.button_eye);
        deleteBtn.setVisibility(INVISIBLE);
        hideBtn.setVisibility(INVISIBLE);

        Typeface fontAwesome=IconFontTypeFace.getTypeface();
        deleteBtn.setTypeface(fontAwesome);
        hideBtn.setTypeface(fontAwesome);

        hideBtn.setText(R.string.icons_641);
        deleteBtn.setText(R.string.icons_60a);
        inputBox = findViewById(R.id.inputBox);
        // Phone input is used until setStyle picks a mode.
        inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }


    /**
     * Each call replaces the focus listener. A null style hides both buttons, and the listener
     * then only toggles the label.
     */
    public void setStyle(final style inputStyle){
        currentStyle=inputStyle;
        if (inputStyle == style.phone){
            promptTextView.setText("手机号");
            inputBox.setHint("请输入手机号");
            hideBtn.setText(R.string.icons_641);
            inputBox.setInputType(InputType.TYPE_CLASS_PHONE);
            // In phone mode the visible button clears the text.
            hideBtn.setTag(1000);
            hideBtn.setOnClickListener(this);
        }
        else if (inputStyle == style.password){
            promptTextView.setText("密码");
            inputBox.setHint("请输入密码");
            // In password mode the delete button clears the text and the hide button toggles
            // visibility. Both buttons stay hidden until the box gains focus.
            deleteBtn.setText(R.string.icons_641);
            deleteBtn.setTag(1001);
            deleteBtn.setOnClickListener(this);
            hideBtn.setText(R.string.icons_61b);
            hideBtn.setTag(1002);
            hideBtn.setOnClickListener(this);
            inputBox.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        else {
            deleteBtn.setVisibility(INVISIBLE);
            hideBtn.setVisibility(INVISIBLE);
        }
        inputBox.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // 获取焦点 始终出现
                if (b){
                    promptTextView.setVisibility(VISIBLE);
                   if (inputStyle==style.phone){
                    deleteBtn.setVisibility(INVISIBLE);
                    hideBtn.setVisibility(VISIBLE);
                    }
                   else if (inputStyle==style.password){
                        deleteBtn.setVisibility(VISIBLE);
                        hideBtn.setVisibility(VISIBLE);
                    }
                }
                else { //失去焦点
                    promptTextView.setVisibility(INVISIBLE);
                    if (inputStyle==style.phone){
                        //电话号码，按钮隐藏
                        deleteBtn.setVisibility(INVISIBLE);
                        hideBtn.setVisibility(INVISIBLE);
                    }
                    else if (inputStyle==style.password){
                        //密码，按钮隐藏
                        deleteBtn.setVisibility(INVISIBLE);
                        hideBtn.setVisibility(INVISIBLE);
                    }
                }
            }
        });

    }
    public static style getStyle(){
        return currentStyle;
    }
    @Override
    public void onClick(View view) {
       // The tags are boxed Integers from setStyle, so equals compares their numeric values.
       if (view.getTag().equals(1000)) {
           ClearInputBox();
       }
        else if(view.getTag().equals(1001)){
           ClearInputBox();
       }
        else if (view.getTag().equals(1002)){
           // Selected means the text is shown. Toggling to selected swaps the icon and makes the
           // text visible, and toggling back masks it again.
           view.setSelected(!view.isSelected());
           if (view.isSelected()){
               hideBtn.setText(R.string.icons_60a);
               ShowExplicitText();
               // Places the cursor after the last character once the input type has changed.
               setLastSelection();

           }
           else {
               hideBtn.setText(R.string.icons_61b);
               ShowDarkText();
               setLastSelection();
           }
       }

    }

    public void ClearInputBox(){
        inputBox.setText("");
    }
    public void ShowExplicitText(){
        // Keeps the text class, so switching back and forth only changes whether characters are
        // masked.
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }
    public void ShowDarkText(){
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    public void resignFirstResponder(){
       inputBox.clearFocus();
    }
    public String getText(){
        // Also stores the current text in the field.
        text=inputBox.getText().toString();
        return text;
    }
    public void setText(String text){
        this.text=text;
        inputBox.setText(text);
    }
    public void setPromptContent(String str){
        inputBox.setHint(str);
    }
    public void setSubtitle(String str){
        // An empty string hides and clears the label. str must not be null, since length() is
        // called on it.
        if (str.length()<=0){
            promptTextView.setVisibility(INVISIBLE);
            promptTextView.setText("");
        }
        else{
            promptTextView.setVisibility(VISIBLE);
           promptTextView.setText(str);
        }
    }

    //定位 使光标始终在字符串最后
    public void setLastSelection(){
        String realString = inputBox.getText().toString();
        // The selection index equals the text length, for example 11 for an 11-digit number, which
        // places the cursor just past the last character.
        inputBox.setSelection(realString.length());
    }

}
