/*
 * Lets the user choose up to seven extra keys from a grid. It loads every key entity, marks those
 * whose index is in the saved selection, and counts the selection. Taps toggle each entity's
 * ifClick flag and keep the counter within the limit. Confirm saves the indices of the marked
 * entities, while cancel and back close the screen without saving.
 */
package com.talletia.mspice.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.eldetix.mobile.R;
import com.talletia.mspice.adapter.ExtraKeySettingAdapter;
import com.talletia.mspice.entity.ExtraKeyAction;
import com.talletia.mspice.entity.ExtraKeyAction.ExtraKeyEntity;
import com.talletia.mspice.util.ToastAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Extrakey设置 
 */
public class ExtraKeySettingActivity extends ABinderActivity {

	// 取消按钮
	private ImageView closeBn;
	// 确定按钮
	private ImageView confirmBn;
	// Extrakeys添加功能按钮
	private GridView extraKeyGV;
	//所有功能Extrakey
	private List<ExtraKeyEntity> allExtraKeyList;

	// Extrakey设置适配器
	private ExtraKeySettingAdapter extraKeyAdapter;
	
	//已选中Extrakey个数
	private int seletedExtrakeyCount;
	
	public static final String TAG = ExtraKeySettingActivity.class.getSimpleName();
	
	//Toast提示
	private ToastAction toastAtcion;
	
	/**
	 * Supplies the full key list and the saved selection, and stores the new selection.
	 */
	private ExtraKeyAction extraKeyAction;
	
	/**
	 * 初始化数据
	 * @return
	 *    int   选中extraKey的个数
	 */
	private int initAllClickFlag()
	{
		 // Marks each entity whose index appears in the saved array. It returns the array's
		 // length, not the number of entities marked, so the two differ if the array repeats an
		 // index or holds one that matches no entity.
		 int[] selectArray = extraKeyAction.getSelectedExtraKeyArray();
	
		for(ExtraKeyEntity eke : allExtraKeyList)
		{
			for(int i = 0; i< selectArray.length; i++)
			{
				if(selectArray[i] == eke.index)
				{
					eke.ifClick = true;
				}
			}
		}
		
		return selectArray.length;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which Android requires.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		
		setContentView(R.layout.activity_extra_key_setting);
		
		// 确定、取消按钮
		confirmBn = (ImageView) findViewById(R.id.function_setting_ok_bt);
		closeBn = (ImageView) findViewById(R.id.function_setting_close_bt);
		
		// Extrakeys添加功能按钮
		extraKeyGV = (GridView) findViewById(R.id.function_key_show);
		
		toastAtcion = new ToastAction();
		
		extraKeyAction = new ExtraKeyAction();

		int[]  allKeyArray = extraKeyAction.getAllExtraKeyArray();
		//总体功能实体数据列表
		allExtraKeyList = extraKeyAction.getExtraKeyList(allKeyArray);
		
		// 初始化数据-获取已选中extraKey的个数
        seletedExtrakeyCount = initAllClickFlag();

		// The adapter wraps this same list, so changes to ifClick appear after
		// notifyDataSetChanged.
		extraKeyAdapter = new ExtraKeySettingAdapter(allExtraKeyList);

		// 确定按钮点击事件-保存选中的extrakeys
		confirmBn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Indices are saved in the order of the full list, not the order they were tapped.
				List<Integer> indexList = new ArrayList<Integer>();
				for(ExtraKeyEntity eke : allExtraKeyList)
				{
					if(eke.ifClick)
					{
						indexList.add(eke.index);
					}
				}
				extraKeyAction.saveExtrakeyArray(indexList.toArray(new Integer[indexList.size()]));//此处是把所选中的extrakeys生成数组保存
				finish();//关闭当前界面
			}
		});
		
		// 取消按钮点击事件
		closeBn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();//关闭当前界面
			}
		});

		// 设置适配器
		extraKeyGV.setAdapter(extraKeyAdapter);
		// 设置点击监听事件
		extraKeyGV.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Tapping an unmarked key marks it and raises the count while the count is below
				// 7; at 7 a toast is shown and nothing changes. Any other tap, including a null
				// item, unmarks the key and lowers the count, never below zero.
				ExtraKeyEntity eke = (ExtraKeyEntity) extraKeyAdapter.getItem(position);
				if(eke != null && !eke.ifClick)
				{
					// 最多可选7个
					if(seletedExtrakeyCount < 7)
					{
						seletedExtrakeyCount++;
					}
					else if(seletedExtrakeyCount >= 7)
					{
						toastAtcion.makeToast(R.string.prompt_extra_key_selectable_num, Toast.LENGTH_SHORT);
						return;
					}
					
					eke.ifClick = true;
					extraKeyAdapter.notifyDataSetChanged();
				}
				else
				{
					if(null != eke)
					{
						eke.ifClick = false;
					}
					
					if(seletedExtrakeyCount > 0)
					{
						seletedExtrakeyCount--;
					}
					else
					{
						seletedExtrakeyCount = 0;
					}
					
					extraKeyAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 手机键盘事件传递，实现返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving; other keys get the default handling.
		boolean ret = true;

		switch (keyCode) {
		// 返回
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}

		return ret;
	}
}
