/*
 * Runs an engine test screen for an infrared device reached through VoiceRaid. Buttons build
 * VoiceRaidCommand objects for IAP enter and exit, device info, learn, send and firmware update,
 * register this activity as listener and execute them. onExecute then appends each reply to the
 * output text and keeps learned data for the send buttons. Options such as the channel switch,
 * volume and debug flag live both in default SharedPreferences and in static Fusion fields.
 * updateOption redraws the widgets only from the Fusion fields, so each handler sets those fields
 * before calling it. onCreate must run first, because it finds the views and builds controller and
 * key.
 */
package com.elvator.remotecontroller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvator.remotecontroller.dao.Controller;
import com.elvator.remotecontroller.dao.Key;
import com.elvator.remotecontroller.dao.RaidDeviceInfo;
import com.elvator.remotecontroller.view.AdapterDialog;
import com.elvator.support.FullScreenDialog;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.voice.VoiceProtocol;
import com.elvator.voice.VoiceRaid;
import com.elvator.voice.VoiceRaidCommand;
import com.elvator.voice.VoiceRaidLearnCommand;
import com.elvator.voice.VoiceRaidUpdateCommand;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 引擎测试界面
 */
public class EngineActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, VoiceRaidCommand.OnExecuteListener
{
    /**
     * Built in onCreate with fixed values, and used only by onBtnSendEmu to send key.
     */
    private Controller controller;
    /**
     * Test key whose infrared payload is set either from the /DMRC/infrared file or by
     * converToSampleCount after a learn. Both send paths in onBtnSendEmu send this same object.
     */
    private Key key;

    TextView mRaidDeviceStatusText;
    TextView mRaidDeviceOptionText;
    TextView mRaidDeviceOutputText;

    SeekBar mSeekBar;

    TextView mTextViewSuffix;

    Button mDebugButton;

    /**
     * Kept so onDestroy can clear the attach listener that onCreate registered on the singleton.
     */
    VoiceRaid vr;

    /**
     * Raw learned data from the last DATA_LEARN reply, and null until one arrives. onBtnSendData
     * replays it and onBtnSendEmu uses it to gate its second branch.
     */
    private byte[] lastLearnData;

    /**
     * Reads only Fusion statics, not preferences. setProgress fires onProgressChanged when the
     * value changes, which writes the volume back to preferences and to the audio stream.
     */
    private void updateOption()
    {
        mRaidDeviceOptionText.setCompoundDrawablesWithIntrinsicBounds(null, null, Fusion.VOICE_OPPO ? getResources().getDrawable(R.drawable.ic_preset) : getResources().getDrawable(R.drawable.ic_user), null);

        mSeekBar.setProgress(Fusion.VOICE_VOLUME);
        mTextViewSuffix.setText("["+mSeekBar.getProgress()+"]");

        mDebugButton.setCompoundDrawablesWithIntrinsicBounds(null, Fusion.DEBUG_ALLOWED?getResources().getDrawable(android.R.drawable.btn_star_big_on):getResources().getDrawable(android.R.drawable.btn_star_big_off), null, null);
    }

    /**
     * Runs only when VoiceRaid reports a plugged-in device. The compatibility test result is saved
     * either way. On success the current Fusion volume and channel are saved too.
     */
    public void onBtnAutoMatch(View view)
    {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        if(VoiceRaid.getInstance().isPlugin())
        {
            AdapterDialog adapterDialog = new AdapterDialog(this);
            adapterDialog.setOnResultListener(new FullScreenDialog.onResultListener()
            {
                @Override
                public void onResult(boolean success)
                {
                    preference.edit().putBoolean("raid_compatibility_test", success).commit();
                    if(success)
                    {
                        preference.edit().putInt("voice_volume", Fusion.VOICE_VOLUME).commit();
                        preference.edit().putBoolean("voice_switch_channel", Fusion.VOICE_OPPO).commit();
                        Fusion.toast(EngineActivity.this, "自动检测成功");
                    }
                    else
                    {
                        Fusion.toast(EngineActivity.this, "自动检测失败,恢复默认");
                        // The reset to 15 and false is in memory only; the saved voice_volume and
                        // voice_switch_channel keys are left as they were.
                        Fusion.VOICE_VOLUME = 15;
                        Fusion.VOICE_OPPO = false;
                    }
                    // Redraws from the Fusion values, which also moves the seek bar, so a changed
                    // volume goes through onProgressChanged.
                    updateOption();
                }
            });
            adapterDialog.show();
        }
        else
        {
            Fusion.toast(this, "没有插入红外设备");
        }
    }

    /**
     * Flips the saved debug flag and mirrors it into Fusion.DEBUG_ALLOWED. apply() writes
     * asynchronously, unlike the commit() calls elsewhere in this class.
     */
    public void onBtnDebug(View view)
    {
        SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isDebug = df.getBoolean("debug", false);
        df.edit().putBoolean("debug", !isDebug).apply();
        Fusion.DEBUG_ALLOWED = !isDebug;
        updateOption();
    }

    /**
     * 进入IAP状态
     */
    public void onBtnIapEnter(View view)
    {
        // Each command handler first clears the output. The reply arrives in onExecute, where it
        // is matched by the command id.
        mRaidDeviceOutputText.setText(">>>正在进入IAP状态\n");
        VoiceRaidCommand command = new VoiceRaidCommand(VoiceProtocol.IAP_ENTER);
        command.setOnExecuteListener(this);
        command.setPrompt(this, "正在获进入IAP", "正在和红外设备通信,请稍侯");
        command.execute(0);
    }

    public void onBtnIapExit(View view)
    {
        mRaidDeviceOutputText.setText(">>>正在退出IAP状态\n");
        VoiceRaidCommand command = new VoiceRaidCommand(VoiceProtocol.IAP_EXIT);
        command.setOnExecuteListener(this);
        command.setPrompt(this, "正在获退出IAP", "正在和红外设备通信,请稍侯");
        command.execute(0);
    }

    /**
     * 获取设备基础信息
     */
    public void onBtnInfo(View view)
    {
        mRaidDeviceOutputText.setText(">>>正在准备获取设备信息\n");
        VoiceRaidCommand command = new VoiceRaidCommand(VoiceProtocol.DATA_INFO);
        command.setOnExecuteListener(this);
        command.setPrompt(this, "正在获取设备信息", "正在和红外设备通信,请稍侯");
        command.execute(0);
    }

    /**
     * 学习按钮
     */
    public void onBtnLearn(View view)
    {
        mRaidDeviceOutputText.setText(">>>正在进入学习状态\n");
        // The reply comes back in onExecute with id DATA_LEARN, and that branch fills
        // lastLearnData and the key payload.
        VoiceRaidLearnCommand command = new VoiceRaidLearnCommand();
        command.setOnExecuteListener(this);
        command.setPrompt(this, "正在进入学习模式", "正在和红外设备通信,请稍侯");
        command.execute(0);
    }


    /**
     * 测试发射代码
     */
    public void onBtnSendData(View view)
    {
        mRaidDeviceOutputText.setText(">>>正在准备发送测试数据\n");
        // Requires a prior learn. The learned raw bytes are sent back to the device as they are.
        if (lastLearnData != null)
        {
            VoiceRaidCommand command = new VoiceRaidCommand(lastLearnData, true);
            command.setPrompt(this, "正在发送红外", "正在和红外设备通信,请稍侯");
            command.setOnExecuteListener(this);
            command.execute(0);
        }
        else
        {
            mRaidDeviceOutputText.append("<<<数据发送失败\n");
            Fusion.toast(this, "您需要先学习一个按键");
        }
    }

    /**
     * When the /DMRC/infrared file exists it wins: its contents replace key's payload before
     * sending. Otherwise key is sent with the payload left by the last learn's conversion. Errors
     * are caught only in the file branch.
     */
    public void onBtnSendEmu(View view)
    {
        mRaidDeviceOutputText.setText("");
        File codeFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DMRC/infrared");
        if (codeFile.exists())
        {
            try
            {
                String code = Fusion.getContent(codeFile);
                mRaidDeviceOutputText.append(">>>正在准备发送\n" + code + "\n");
                key.setInfraredWav(code);
                controller.sendKey(key, false);
                mRaidDeviceOutputText.append("<<<模拟发送成功\n");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                mRaidDeviceOutputText.append("<<<模拟发送失败\n");
                Fusion.toast(this, "/DMRC/infrared 数据可能有问题");
            }
        }
        else if (lastLearnData != null)
        {
            mRaidDeviceOutputText.append(">>>正在准备发送\n学习的按键\n");
            controller.sendKey(key, false);
            mRaidDeviceOutputText.append("<<<模拟发送成功\n");
        }
        else
        {
            mRaidDeviceOutputText.append("<<<模拟发送失败\n");
            Fusion.toast(this, " 您需要先学习一个按键或者存在" + Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DMRC/infrared");
        }
    }

    /**
     * 进入固件升级模式
     */
    public void onBtnUpgrade(View view)
    {
        mRaidDeviceOutputText.setText(">>>正在进入准备升级\n");
        File firmwareFile = new File(Fusion.DEBUG_DIR, "MYDATA.BIN");
        if (!firmwareFile.exists())
        {
            mRaidDeviceOutputText.append("<<<没有找到固件:\n" + Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DMRC/MYDATA.BIN\n");
        }
        else
        {
            // No listener is set on this command, so its result never reaches onExecute or the
            // output text.
            VoiceRaidUpdateCommand command = new VoiceRaidUpdateCommand(VoiceProtocol.IAP_ENTER, true);
            command.setPrompt(this, "正在更新固件...", "正在更新固件,请稍后");
            command.execute(0);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the option text is handled. Tapping it flips the saved channel flag and mirrors it
        // into Fusion.VOICE_OPPO.
        switch (view.getId())
        {
            case R.id.textViewRaidOption:
                SharedPreferences df = PreferenceManager.getDefaultSharedPreferences(this);
                final boolean voice_switch_channel = df.getBoolean("voice_switch_channel", false);
                df.edit().putBoolean("voice_switch_channel", !voice_switch_channel).commit();
                Fusion.VOICE_OPPO = !voice_switch_channel;
                updateOption();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle saved)
    {
        super.onCreate(saved);
        setContentView(R.layout.activity_engine_test);

        mRaidDeviceStatusText = (TextView) findViewById(R.id.textViewRaidDevice);
        mRaidDeviceOptionText = (TextView) findViewById(R.id.textViewRaidOption);
        mRaidDeviceOutputText = (TextView) findViewById(R.id.textViewRaidOutput);
        // Lets the growing log scroll inside the TextView.
        mRaidDeviceOutputText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mDebugButton = (Button) findViewById(R.id.btnDebug);
        mTextViewSuffix = (TextView)findViewById(R.id.textViewSuffix);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);

        // Listeners are attached before updateOption, so the initial setProgress can already pass
        // through onProgressChanged.
        mRaidDeviceOptionText.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        updateOption();

        vr = VoiceRaid.getInstance();
        vr.setOnRaidDeviceAttach(new VoiceRaid.OnDeviceAttachListener()
        {
            @Override
            public void onAttach(boolean attach)
            {
                // Shows online or offline text and the matching icon whenever VoiceRaid reports an
                // attach change.
                mRaidDeviceStatusText.setText(attach ? R.string.engine_device_online : R.string.engine_device_offline);
                mRaidDeviceStatusText.setCompoundDrawablesWithIntrinsicBounds(null, null, attach ? getResources().getDrawable(R.drawable.ic_preset) : getResources().getDrawable(R.drawable.ic_user), null);
            }
        });
        // Blink mode is off while this screen is open. onDestroy restores it from the "blink"
        // preference, which defaults to true.
        Fusion.BLINK_MODE = false;
        controller = new Controller(0l, 0l, 0l, "工程测试", "", false, "xxx", "测试", new Date(), false, 0, 0, 0, 0, "");
        key = new Key(0l, "测试", "测试", 0, 0, "", "", "", 0l);
    }

    @Override
    protected void onDestroy()
    {
        Fusion.BLINK_MODE = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("blink", true);
        // Clearing the listener stops the singleton from calling back into this activity after it
        // is destroyed.
        vr.setOnRaidDeviceAttach(null);
        super.onDestroy();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onExecute(VoiceRaidCommand command)
    {
        // A null response means the command failed. Its error message is logged and none of the
        // per-id branches run.
        byte[] data = command.getResponse();
        if(data==null)
        {
            mRaidDeviceOutputText.append("<<<"+command.getErrorMessage()+"\n");
            return;
        }
        switch (command.getId())
        {
            // 设备信息
            case VoiceProtocol.DATA_INFO:
                RaidDeviceInfo raidDeviceInfo = new RaidDeviceInfo(data);
                StringBuffer info = new StringBuffer()
                        .append("<<<设备序列号:"+raidDeviceInfo.serialNumber+"\n")
                        .append("<<<硬件版本:" + raidDeviceInfo.hardwareVersion + "\n")
                        .append("<<<IAP版本:" + raidDeviceInfo.iapVersion + "\n")
                        .append("<<<固件版本:" + raidDeviceInfo.softwareVersion + "\n")
                        .append("<<<当前电压:1.25*256/" + raidDeviceInfo.ad + "=" + raidDeviceInfo.batteryLevel + "\n");
                mRaidDeviceOutputText.append(info.toString());
                break;
            // 进入IAP
            case VoiceProtocol.IAP_ENTER:
                // No newline is appended after the IAP messages, so a later append continues on
                // the same line.
                mRaidDeviceOutputText.append("<<<IAP 进入成功");
                break;
            // 退出IAP
            case VoiceProtocol.IAP_EXIT:
                mRaidDeviceOutputText.append("<<<IAP 退出成功");
                break;
            // 学习
            case VoiceProtocol.DATA_LEARN:
                // Assigned before the length check. A reply whose raw data is null, or 80 bytes or
                // shorter, still replaces the previous learned data, and nothing about it is
                // printed.
                this.lastLearnData = VoiceProtocol.getLearnRawData(data);
                if (this.lastLearnData != null && this.lastLearnData.length>80)
                {
                    mRaidDeviceOutputText.append("<<<学习返回的原始数据\n");
                    mRaidDeviceOutputText.append(Fusion.echoByteArray(data)+"\n");

                    // Big-endian 16-bit length from bytes 1 and 2: for example 0x01 and 0x2C give
                    // 256 + 44 = 300. The 0xff mask stops Java's signed bytes from going negative;
                    // without it, 0x9C would read as -100 instead of 156.
                    int infraredDataLen = ((data[1] & 0xff) << 8) + ((data[2] & 0xff));
                    mRaidDeviceOutputText.append("<<<学习模式 成功\n");
                    mRaidDeviceOutputText.append("<<<返回数据总长度:"+data.length+"\n");
                    mRaidDeviceOutputText.append("<<<解析后数据长度:"+infraredDataLen+"\n");

                    mRaidDeviceOutputText.append("<<<20个周期的时间数据:[发射时间,总时间]--小头\n");
                    // Each of the 20 periods takes 4 bytes starting at offset 3, so bytes 3
                    // through 82 of data are read.
                    for (int i = 0; i < 20; i++)
                    {
                        // Little-endian: bytes 0x34 then 0x12 give 0x12*256 + 0x34 = 0x1234 =
                        // 4660, printed in decimal and as four hex digits.
                        int sendTimeL = (data[3 + 4 * i + 1] & 0xff) * 256 + (data[3 + 4 * i + 0] & 0xff);
                        int totalTimeL = (data[3 + 4 * i + 3] & 0xff) * 256 + (data[3 + 4 * i + 2] & 0xff);
                        String msg = String.format("\t#%d [%d,%d] [%04X,%04X] \n", i, sendTimeL, totalTimeL, sendTimeL, totalTimeL);
                        mRaidDeviceOutputText.append(msg);
                    }

                    mRaidDeviceOutputText.append("<<<20个周期的时间数据:[发射时间,总时间]--大头\n");
                    for (int i = 0; i < 20; i++)
                    {
                        // The same bytes read big-endian, so 0x34 then 0x12 show as 0x3412 =
                        // 13364. Printing both tables lets the two byte orders be compared side by
                        // side.
                        int sendTimeL = (data[3 + 4 * i] & 0xff) * 256 + (data[3 + 4 * i + 1] & 0xff);
                        int totalTimeL = (data[3 + 4 * i + 2] & 0xff) * 256 + (data[3 + 4 * i + 3] & 0xff);
                        String msg = String.format("\t#%d [%d,%d] [%04X,%04X] \n", i, sendTimeL, totalTimeL, sendTimeL, totalTimeL);
                        mRaidDeviceOutputText.append(msg);
                    }

                    // The converted key is written to /DMRC/infrared. onBtnSendEmu checks that
                    // file before the learned key, so after a learn the file is what gets
                    // emulated. A write failure is logged and removes an older file, so the learned
                    // key is emulated instead.
                    key.converToSampleCount(this.lastLearnData);
                    File codeFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/DMRC/infrared");
                    try {
						Fusion.writeContent(codeFile.getAbsolutePath(), key.getInfraredWav());
					} catch (IOException e) {
						e.printStackTrace();
						codeFile.delete();
					}
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Each change is committed synchronously and mirrored into Fusion.VOICE_VOLUME. The
        // progress is passed as the stream volume index unchanged, and the log line prints it next
        // to getStreamMaxVolume.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("voice_volume", progress).commit();
        Fusion.VOICE_VOLUME = progress;
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Fusion.VOICE_VOLUME, 0);
        Log.d("当前音量:" + mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + "   最大音量:" + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        mTextViewSuffix.setText("["+progress+"]");
    }

    /**
     * Nothing is needed when a drag starts or stops, because the volume is applied on every
     * progress change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
