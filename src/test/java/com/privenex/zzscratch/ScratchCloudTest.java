package com.privenex.zzscratch;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class ScratchCloudTest {
  @Test public void t() {
    View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(com.privenex.polarisoffice5.R.layout.po_main_logo, null);
    System.err.println("SCRATCH " + v + " " + (v instanceof ViewGroup ? ((ViewGroup)v).getChildAt(0) : null) + " id=" + Integer.toHexString(((ViewGroup)v).getChildAt(0).getId()) + " want " + Integer.toHexString(com.privenex.polarisoffice5.R.id.po_main_logo_image));
  }
}
