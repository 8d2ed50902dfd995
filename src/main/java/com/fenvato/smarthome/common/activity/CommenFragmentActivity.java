/*
 * Hosts any BaseFragment subclass in a full-screen FrameLayout. The static start helpers put the
 * fragment class, and optionally a Bundle, into the Intent; onCreate reads them back, creates the
 * fragment by reflection and hands it to replaceFragment. The extra keys "classname" and "bundle"
 * are shared between the starters and onCreate, so they must stay in step.
 */
package com.fenvato.smarthome.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.base.BaseFragment;

/**
 * <pre>
 *     desc   : 常用的 Fragment 承载的 Activity
 * </pre>
 */
public class CommenFragmentActivity extends BaseActivity
{

    /**
     * @param context    上下文
     * @param fragClazz  加载的Fragment 类名字
     * @param arguments  传给Fragment的参数, 可为null
     */
    public static void start(Context context,
                             Class<? extends BaseFragment> fragClazz,
                             Bundle arguments)
    {
        final Intent intent =
                new Intent(context,
                           CommenFragmentActivity.class);
        // A Class object is Serializable, so it travels as a serializable extra and is read back
        // with getSerializableExtra in onCreate.
        intent.putExtra("classname", fragClazz);
        if ( arguments != null ) {
            intent.putExtra("bundle", arguments);
        }
        context.startActivity(intent);
    }

    /**
     * @param context   上下文
     * @param fragClazz 加载的Fragment 类名字
     */
    public static void start(Context context,
                             Class<? extends BaseFragment> fragClazz)
    {
        final Intent intent = new Intent(context,
                                         CommenFragmentActivity.class);
        intent.putExtra("classname", fragClazz);
        context.startActivity(intent);
    }

    /**
     * 启动并等待返回结果
     *
     * @param fragment       上下文 主要是获取 activity  和 返回结果控制
     * @param fragClazz      Fragment的Class
     * @param requestCode    请求调用的code
     */
    public static void startForResult(BaseFragment fragment,
                                      Class<? extends BaseFragment> fragClazz,
                                      int requestCode)
    {
        final Intent intent = new Intent(fragment.getActivity(),
                                         CommenFragmentActivity.class);
        intent.putExtra("classname", fragClazz);
        // Started through the fragment, so the result comes back to that fragment's
        // onActivityResult with requestCode; this variant passes no arguments Bundle.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //Activity 布局就包含一个FrameLayout 布局
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // The id must be set before replaceFragment below, which is given the same R.id.fl_content
        // as its container.
        frameLayout.setId(R.id.fl_content);
        setContentView(frameLayout);
        //获取到启动的intent
        final Intent intent = getIntent();
        //获取acitivty 下的 argument 传入的bundl
        final Bundle arguments = intent.getBundleExtra("bundle");
        //获取到加载的Fragment的名字
        final Class frgClazz = (Class) intent.getSerializableExtra("classname");
        // 判断
        if ( frgClazz == null ) {
            // Thrown outside the try block, so a missing class crashes the activity instead of
            // just finishing it.
            throw new RuntimeException(
                    "CommenFragmentActivity FRAGMENT_CLASS_NAME "+
                    "can not null");
        }
        try {
            //反射出一个对象来
            final BaseFragment frg = (BaseFragment) frgClazz.newInstance();
            if ( arguments != null ) {
                frg.setArguments(arguments);
            }
            //替换Fragment
            replaceFragment(R.id.fl_content,frg);
        } catch ( Exception e ) {
            e.printStackTrace();
            finish();
        }
    }
}
