/*
 * Handles a tap on a hairstyle template. It reports the position to the fragment's listener, opens
 * SimpleCameraActivity with that position and tab value 2, and logs an analytics event.
 */
package com.alex.faceswap;

import android.content.Intent;

import com.ss.phont.CameraApplication;
import com.umeng.analytics.MobclickAgent;

  final  class HairstyleClickListener implements com.b.a.a.b_2.a_2 {
      final HairstyleGridFragment fragment;
      HairstyleClickListener(HairstyleGridFragment fragment) {
        this.fragment=fragment;
      }
    public void a(int position)
    {
        // If the listener call throws, for example when the fragment's listener is null, the catch
        // block still opens the camera and logs the same event.
        try {
            fragment.listener.onItemSelected(position);
            Intent intent=new Intent(fragment.getActivity(), SimpleCameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("choosed_type",position);
            intent.putExtra("tabfragment",2);
            fragment.startActivity(intent);
            // The event value is the position followed by the digit 1, so position 12 gives "121".
            MobclickAgent.onEvent(CameraApplication.getInstance(),"faceswap_click_hairstyle",position+""+1);

        }catch (Exception e)
        {
            Intent intent=new Intent(fragment.getActivity(), SimpleCameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("choosed_type",position);
            intent.putExtra("tabfragment",2);
            fragment.startActivity(intent);
            //umeng
            MobclickAgent.onEvent(CameraApplication.getInstance(),"faceswap_click_hairstyle",position+""+1);
        }

    }
}
