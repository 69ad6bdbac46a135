/*
 * Builds a pick list of named web links from the rows of a JMMStringArray and opens the chosen
 * link with an external viewer. The constructor turns each non-null row into an MDATA and keeps
 * only rows that yield both a name and a URL. It stores them in _mData, or stores null when no row
 * survives. Show lists the names in an AlertDialog, and a tap hands the item position to mOnLink;
 * without data, Show only shows a toast.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

public class TLLinkBuffer
{
   /**
    * Serves as the dialog context and also starts the VIEW intent.
    */
   private final Activity _mActivity;
   private final String _mTitle;
   /**
    * Null rather than empty when no row was valid, and Show tests for that before any entry is
    * read.
    */
   private final MDATA[] _mData;

   /** One link entry: tab-separated, name in field 0 and URL in field 2. */
   private class MDATA
   {
      private final String _mName;
      private final String _mHttp;

      private MDATA(String inStr)
      {
         _mName = JMM.strchr16(inStr, 0, '\t');
         _mHttp = JMM.strchr16(inStr, 2, '\t');
      }

      /**
       * The constructor drops rows that fail this, so every stored entry has a label for the list
       * and a URL to open.
       */
      public boolean Is()
      {
         return _mName != null && _mHttp != null;
      }
   }

   public TLLinkBuffer(Activity inActivity, String inTitle, JMMStringArray inCSV)
   {
      List<MDATA> list = new ArrayList<MDATA>();
      _mActivity = inActivity;
      _mTitle = inTitle;
      int n = inCSV.GetCount();
      for(int i = 0; i < n; i++)
      {
         String str = inCSV.GetAt(i);
         if(str != null)
         {
            MDATA data = new MDATA(str);
            if(data.Is())
               list.add(data);
         }
      }
      // Keeping null for zero entries is what sends Show down its toast branch.
      if(list.size() > 0)
      {
         _mData = list.toArray( new MDATA[list.size()]);
      }
      else
      {
         _mData = null;
      }
   }

   public void Show()
   {
      if(_mData != null)
      {
         int n = _mData.length;
         String[] item = new String[n];
         for(int i = 0; i < n; i++)
         {
            item[i] = _mData[i]._mName;
         }
         // which is the tapped row's position, and it equals the _mData index because item was
         // filled in the same order.
         DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
         {
            public void onClick(DialogInterface dialog, int which)
            {
               mOnLink(which);
            }
         };
         AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
         builder.setTitle(_mTitle);
         // The negative button has no listener, so it only dismisses the dialog.
         builder.setNegativeButton("確定", null);
         builder.setItems(item,ListClick);
         builder.show();
      }
      else
      {
         JMM.Toast(_mActivity, "沒有連結資料");
      }
   }

   /**
    * Opens the entry's URL with ACTION_VIEW; when no activity can handle it, the
    * ActivityNotFoundException is caught and shown as a toast with the index and URL, so the tap
    * does not crash the activity.
    */
   private final void mOnLink(int inIndex)
   {
      String html = _mData[inIndex]._mHttp;
      try
      {
         Intent marketIntent =  new Intent(
                     Intent.ACTION_VIEW,Uri.parse(html));
         _mActivity.startActivity(marketIntent);
      }
      catch (ActivityNotFoundException e)
      {
         JMM.Toast(_mActivity, String.format("無法顯示外部網頁(%d)\r\n%s", inIndex, html));
      }
   }
}
