/*
 * Keeps per-account balances in totaldues_tb of the shared retret database, each with an account
 * number, balance, name and type. The constructor creates the table if it is missing, and
 * gettotaldues returns every row as a TotalDuesInfo.
 */
package quatatra.com.easyaccountingapp.Db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import quatatra.com.easyaccountingapp.Class.TotalDuesInfo;

import java.util.ArrayList;

public class TotalDuesDbhelper extends SQLiteOpenHelper{
    String tablequery="CREATE TABLE if not exists `totaldues_tb` ( `acnum` TEXT, `balance` TEXT, `name` TEXT, `type` TEXT )";
    static String name="retret";
    static int version=1;
    public TotalDuesDbhelper(@Nullable Context context){
        super(context,name,null,version);
        // The table is created here, not in onCreate, because the shared file may already exist
        // when this helper first opens it, and then onCreate would never run.
        getWritableDatabase().execSQL(tablequery);
    }
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    /**
     * Balances come back as the stored strings, with no summing or filtering, in the order SQLite
     * returns the rows; an empty table gives an empty list.
     */
    public ArrayList<TotalDuesInfo> gettotaldues(){
        ArrayList<TotalDuesInfo> list=new ArrayList<>();
        Cursor cursor=getReadableDatabase().rawQuery("select * from totaldues_tb",null);
        while(cursor.moveToNext()){
            TotalDuesInfo info=new TotalDuesInfo();
            info.setAcnum(cursor.getString(cursor.getColumnIndex("acnum")));
            info.setType(cursor.getString(cursor.getColumnIndex("type")));
            info.setBalance(cursor.getString(cursor.getColumnIndex("balance")));
            info.setName(cursor.getString(cursor.getColumnIndex("name")));
            list.add(info);
        }
        cursor.close();
        return list;
    }

}
