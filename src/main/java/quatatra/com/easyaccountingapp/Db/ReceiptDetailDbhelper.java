/*
 * Holds receipt lines in receiptdetail_tb of the shared retret database, each with a receipt
 * number, name, amount and account number. The constructor creates the table if it is missing.
 * getreceiptdetail returns every row as a ReceiptDetailInfo, with all values kept as strings.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.ReceiptDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class ReceiptDetailDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `receiptdetail_tb` ( `recpno` TEXT, `name` TEXT, `amount` TEXT , `acnum` TEXT  )";
    static String name="retret";
    static int version=1;
    public ReceiptDetailDbhelper(@Nullable Context context){
        super(context,name,null,version);
        // The table is created on each construction because onCreate does nothing, and it would
        // not run at all for a file another helper created first.
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public List<ReceiptDetailInfo> getreceiptdetail(){
        List<ReceiptDetailInfo> list=new ArrayList<>();
        // No filter or ORDER BY is applied, so rows arrive in SQLite's storage order and an empty
        // table gives an empty list.
        Cursor cursor=getReadableDatabase().rawQuery("select * from receiptdetail_tb",null);
        while(cursor.moveToNext()){
            ReceiptDetailInfo info=new ReceiptDetailInfo();
            info.setReceiptno(cursor.getString(cursor.getColumnIndex("recpno")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            info.setAmount(cursor.getString(cursor.getColumnIndex("amount")));
            info.setAcnum(cursor.getString(cursor.getColumnIndex("acnum")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
