package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.duanqu.qupai.sdk.android.QupaiManager;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.renbevo.vapp.R;

public class MoreMusicActivity extends Activity implements OnClickListener {

	Button addMoreMusic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_music);
		addMoreMusic = findViewById(R.id.addMoreMusic);
		addMoreMusic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addMoreMusic:
			// The service is fetched again on each click, and the same seven ids are passed on
			// every click.
			QupaiService qupaiService = QupaiManager.getQupaiService(this);
			qupaiService.addMusic(1, "Athena", "assets://Qupai/music/Box Clever");
			qupaiService.addMusic(2, "Athena", "assets://Qupai/music/Byebye love");
			qupaiService.addMusic(3, "Athena", "assets://Qupai/music/chuangfeng");
			qupaiService.addMusic(4, "Athena", "assets://Qupai/music/Early days");
			qupaiService.addMusic(5, "Athena", "assets://Qupai/music/Faraway");
			qupaiService.addMusic(6, "Athena", "assets://Qupai/music/Fly love");
			qupaiService.addMusic(7, "Athena", "assets://Qupai/music/Got it alone");
			break;
		}
	}

}
