/*
 * Keeps a local SQLite cache of languages, states, districts and blocks, where each row carries a
 * language_id so one place can be stored once per language. onCreate builds the four tables with
 * no keys or constraints, the Add methods insert one row each, and the getAll methods return lists
 * for selection screens that start with a placeholder entry. The single-row getters return null
 * when nothing matches. Each query and insert method opens the database through the helper and
 * closes it before returning, so no connection is held between calls. Private helpers can test
 * for, and copy in, a database file bundled as an app asset.
 */
package com.fentetra.fulwari.db_config;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentetra.fulwari.activities.FarmerLoginSignUpActivity;
import com.fentetra.fulwari.model.DB_Block;
import com.fentetra.fulwari.model.DB_District;
import com.fentetra.fulwari.model.DB_state;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The database file is named by DATABASE_NAME and versioned by DATABASE_VERSION; raising the
 * version is what triggers onUpgrade on the next open.
 */
public class DB_DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    /**
     * Table names are spliced straight into SQL text; onCreate and onUpgrade in this class act on
     * tbl_language, tbl_state, tbl_district and tbl_block.
     */
    private static final String tbl_production_group = "tbl_production_group";
    private static final String tbl_production_detail = "tbl_production_detail";
    private static final String tbl_production_month = "tbl_production_month";
    private static final String tbl_state = "tbl_state";
    private static final String tbl_district = "tbl_district";
    private static final String tbl_block = "tbl_block";
    // Database Name
    private static final String DATABASE_NAME = "Phulwari";
    private static final String tbl_language = "tbl_language";
    private static final String tbl_machine_category = "tbl_machine_category";
    private static final String tbl_machine_detail = "tbl_machine_detail";
    private static final String tbl_machine = "tbl_machine";

    private static final String tbl_crop = "tbl_crop";

    private static final String tbl_fertilizer = "tbl_fertilizer";
    private static final String tbl_crop_fertilizer = "tbl_crop_fertilizer";
    private static final String tbl_crop_p = "tbl_crop_p";
    private static final String tbl_farmer_ad_post_chat = "tbl_farmer_ad_post_chat";
    /**********************************
     * Advisory Module
     *****************************************/
    private static final String tbl_AdvisoryMain = "tbl_AdvisoryMain";
    private static final String tbl_AdvisoryCategory = "tbl_AdvisoryCategory";
    private static final String tbl_AdvisoryDetail = "tbl_AdvisoryDetail";
    private static final String tbl_AdvisoryTag = "tbl_AdvisoryTag";
    private static final String tbl_AdvisoryWeatherF = "tbl_AdvisoryWeatherF";
    private static final String tbl_WeatherFactor = "tbl_WeatherFactor";

    /**********************************
     * Scheme Module
     ****************************************/
    private static final String tbl_SchemeMain = "tbl_SchemeMain";
    private static final String tbl_SchemeDetail = "tbl_SchemeDetail";
    private static final String tbl_SchemeAttribute = "tbl_SchemeAttribute";
    private static final String tbl_SchemeDepartment = "tbl_SchemeDepartment";
    private static final String tbl_SchemeLavel = "tbl_SchemeLavel";
    private static final String tbl_Scheme = "tbl_Scheme";
    private static final String tbl_problem_type = "tbl_problem_type";
    private static final String tbl_problem_crop = "tbl_problem_crop";
    private static final String tbl_problem_detail_image = "tbl_problem_detail_image";
    private static final String tbl_kvks = "tbl_kvks";
    private static final String tbl_kvks_employee = "tbl_kvks_employee";
    private static final String tbl_temp_kvk = "tbl_temp_kvk";
    private static final String tbl_label_heading = "tbl_label_heading";
    private static final String tbl_news = "tbl_news";
    private static final String tbl_notifications = "tbl_notifications";
    private static final String tbl_problem = "tbl_problem";
    private static final String tbl_query = "tbl_query";
    private static final String tbl_feedback = "tbl_feedback";
    private static final String tbl_mainFunction = "tbl_mainFunction";
    private static final String tbl_kvks_Post = "tbl_kvks_Post";
    private static final String tbl_panchangMain = "tbl_panchangMain";
    private static final String tbl_moolPanchakDetail = "tbl_moolPanchakDetail";
    private static final String tbl_RashiFalMonthWiseDetial = "tbl_RashiFalMonthWiseDetial";
    private static final String tbl_prescription = "tbl_prescription";
    private static final String tbl_prescription_type = "tbl_prescription_type";
    private static final String tbl_PakshaDetail = "tbl_PakshaDetail";
    private static final String tbl_NakshatraDetail = "tbl_NakshatraDetail";
    private static final String tbl_MuhuratDetail = "tbl_MuhuratDetail";
    private static final String tbl_HolidayDetail = "tbl_HolidayDetail";
    private static final String tbl_Paksh = "tbl_Paksh";
    private static final String tbl_Nakshatra = "tbl_Nakshatra";
    private static final String tbl_Muhurat = "tbl_Muhurat";
    private static final String tbl_Holiday = "tbl_Holiday";
    private static final String tbl_Holiday_Type = "tbl_Holiday_Type";
    private static final String tbl_Calendar = "tbl_Calendar";
    private static final String tbl_Month = "tbl_Month";
    private static final String tbl_Week = "tbl_Week";
    private static final String tbl_SunriseSunset = "tbl_SunriseSunset";
    private static final String tbl_Zodiac_Sign = "tbl_Zodiac_Sign";
    /********************
     * Visitor Module *
     ****************************/
    private static final String tbl_visitor = "tbl_visitor";
    private static final String tbl_farmer_list = "tbl_farmer_list";
    private static final String tbl_table_records = "tbl_table_records";
    private static final String tbl_ad_status = "tbl_ad_status";
    private static final String tbl_ad_list = "tbl_ad_list";
    private static final String tbl_ad_type = "tbl_ad_type";
    private static final String tbl_ad_category = "tbl_ad_category";
    private static final String tbl_ad_category_ad_field_map = "tbl_ad_category_ad_field_map";
    private static final String tbl_ad_detail_list = "tbl_ad_detail_list";
    private static final String tbl_ad_field = "tbl_ad_field";
    /********************
     * Total Visitor *
     ****************************/
    private static final String tbl_total_visitor = "tbl_total_visitor";
    private static final String tbl_ad_image_list = "tbl_ad_image_list";
    private static final String tbl_crop_group = "tbl_crop_group";
    /**
     * Each query method declares its own local cursor, which shadows this field, so the field is
     * never assigned by the methods here.
     */
    Cursor cursor;
    /**
     * Must match the folder the helper opens, including the package name inside the path.
     */
    public static final String DATABASE_PATH = "/data/data/com.fentetra.fulwari/databases/";

    /**
     * The null factory gives default cursors. The file is not opened here; the first
     * getReadableDatabase or getWritableDatabase call opens or creates it, and runs onCreate when
     * the file is new.
     */
    public DB_DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // None of these tables has a primary key or UNIQUE column, so inserting the same row twice
        // stores two copies. Only the DISTINCT queries in getAllState and getAllDistrict fold
        // exact duplicates together.
        String CREATE_QUERY_TABLE =
                "CREATE TABLE " +
                        tbl_language +
                        "( " +
                        "language_id" + " INTEGER, " +
                        "name" + " TEXT, " +
                        "navite_name" + " TEXT, " +
                        "insertDateTime" + " TEXT,"
                        + "deleted" + " TEXT)";
        db.execSQL(CREATE_QUERY_TABLE);

        // A state is identified by state_id together with language_id, since one state_id appears
        // once per language.
        String query_State = "CREATE TABLE " +
                tbl_state +
                "( " +
                "state_id" + " INTEGER, " +
                "language_id" + " INTEGER , " +
                "state_name" + " TEXT, " +
                "insertDateTime" + " TEXT, " +
                "deleted" + " TEXT)";
        db.execSQL(query_State);

        // Districts point to their state through state_id; getAllDistrict filters on that pair
        // with language_id.
        String query_District = "CREATE TABLE " +
                tbl_district +
                "( " +
                "district_id" + " INTEGER, " +
                "language_id" + " INTEGER, " +
                "district_name" + " TEXT, " +
                "state_id" + " INTEGER, " +
                "insertDateTime" + " TEXT," +
                "deleted" + " TEXT)";
        db.execSQL(query_District);

        // Blocks point to their district through district_id; no state_id is stored, so a block
        // list is reached via the district.
        String query_block = "CREATE TABLE " +
                tbl_block +
                "( " +
                "block_id" + " INTEGER, " +
                "block_name" + " TEXT, " +
                "language_id" + " INTEGER, " +
                "district_id" + " INTEGER, " +
                "insertDateTime" + " TEXT, " +
                "deleted" + " TEXT)";
        db.execSQL(query_block);


    }

    /**
     * Called when DATABASE_VERSION is raised above the stored version; all cached language, state,
     * district and block rows are dropped, and the tables made anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The tables must be dropped first because the CREATE TABLE statements in onCreate lack IF
        // NOT EXISTS and would fail on an existing table.
        db.execSQL("DROP TABLE IF EXISTS " + tbl_language);
        db.execSQL("DROP TABLE IF EXISTS " + tbl_state);
        db.execSQL("DROP TABLE IF EXISTS " + tbl_district);
        db.execSQL("DROP TABLE IF EXISTS " + tbl_block);
        // Rows are not migrated; after an upgrade the tables are empty until the Add methods fill
        // them again.
        onCreate(db);
    }

    // Getting all states of a language, headed by a placeholder entry
    public List<DB_state> getAllState(int language_id) {
        // Index 0 is always a placeholder carrying only a name, so callers that map a selection
        // back to data must skip position 0.
        List<DB_state> state = new ArrayList<>();
        String StateName;
        DB_state db_state = new DB_state();
        // The placeholder language comes from the static Language_Id, not from the language_id
        // argument. For example, getAllState(1) with Language_Id "2" gives the English placeholder
        // followed by language 1 rows. Any value other than "2" picks the Hindi text, and a null
        // Language_Id throws NullPointerException at equals.
        if (FarmerLoginSignUpActivity.Language_Id.equals("2")) {
            StateName = "--Select State--";
        } else {
            StateName = "--राज्य चुने--";
        }
        db_state.set_State_Name(StateName);
        state.add(db_state);
        SQLiteDatabase db = this.getWritableDatabase();
        // DISTINCT covers all five selected columns, so only rows equal in every column fold
        // together. The cursor indexes below follow this select order: 0 state_id, 1 language_id,
        // 2 state_name, 3 insertDateTime, 4 deleted.
        Cursor cursor = db.rawQuery("SELECT distinct state_id,language_id,state_name,insertDateTime,deleted FROM " + tbl_state + "" + " where "
                + " language_id " + " = " + language_id, null);
        // moveToFirst returns false on an empty result, so the do-while is skipped and the list
        // holds just the placeholder.
        if (cursor.moveToFirst()) {
            do {
                db_state = new DB_state();
                db_state.setLanguage_id(cursor.getInt(1));
                db_state.set_State_Id(cursor.getInt(0));
                db_state.set_State_Name(cursor.getString(2));
                db_state.setLast_Insert_Datetime(cursor.getString(3));
                db_state.setDeleted(cursor.getString(4));
                state.add(db_state);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database so it does not outlive its connection.
        cursor.close();
        db.close();
        return state;
    }

    public List<DB_District> getAllDistrict(int language_id, int State_id) {
        List<DB_District> district = new ArrayList<>();
        String DistrictName;
        DB_District db_District = new DB_District();
        if (FarmerLoginSignUpActivity.Language_Id.equals("2")) {
            DistrictName = "--Select District--";
        } else {
            DistrictName = "--जिला चुनें--";
        }
        db_District.set_District_Name(DistrictName);
        district.add(db_District);
        // SQLite matches column names without regard to case, so language_Id here filters the
        // language_id column. For language 2 and state 5 the clause reads language_Id = 2 and
        // state_id = 5.
        String selectQuery = "SELECT distinct district_id, language_id, district_name,state_id, insertDateTime,deleted" +
                " FROM " + tbl_district + " " + " where " + " language_Id "
                + " = " + language_id + " and " + " state_id " + " = " + State_id + " ";
        SQLiteDatabase db = this.getReadableDatabase();
        @SuppressLint("Recycle") Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                db_District = new DB_District();
                db_District.set_District_Id(cursor.getInt(0));
                db_District.setLanguage_id(cursor.getInt(1));
                db_District.set_District_Name(cursor.getString(2));
                db_District.set_State_Id(cursor.getInt(3));
                db_District.setLast_Insert_Datetime(cursor.getString(4));
                db_District.setDeleted(cursor.getString(5));
                district.add(db_District);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return district;
    }

    /**
     * Unlike the state and district lists, this query has no DISTINCT, so a block inserted twice
     * appears twice after the placeholder.
     */
    public List<DB_Block> getAllBlock(int language_id, int district_id) {
        List<DB_Block> block = new ArrayList<>();
        String BlockName;
        DB_Block db_block = new DB_Block();
        if (FarmerLoginSignUpActivity.Language_Id.equals("2")) {
            BlockName = "--Select Block--";
        } else {
            BlockName = "--ब्लॉक चुने--";
        }
        db_block.set_Block_Name(BlockName);
        block.add(db_block);
        SQLiteDatabase db = this.getWritableDatabase();
        // The ? values are bound as text; because the columns were declared INTEGER, SQLite
        // applies that affinity to the comparison, so "7" matches a stored 7.
        Cursor cursor = db.query(tbl_block, new String[]{"block_id", "block_name", "language_id", "district_id", "insertDateTime", "deleted"},
                "language_Id " + " = ? and " + "district_id " + " = ?",
                new String[]{String.valueOf(language_id), String.valueOf(district_id)}, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                db_block = new DB_Block();
                db_block.set_Block_Id(cursor.getInt(0));
                db_block.set_Block_Name(cursor.getString(1));
                db_block.setLanguage_id(cursor.getInt(2));
                db_block.set_District_Id(cursor.getInt(3));
                db_block.setLast_Insert_Datetime(cursor.getString(4));
                db_block.setDeleted(cursor.getString(5));
                block.add(db_block);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return block;
    }

    // Adding state
    public void AddState(DB_state db_state) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // ContentValues keys must match the column names in onCreate. The long returned by insert,
        // -1 on error, is not passed back, so callers cannot tell whether the row was stored.
        values.put("state_id", db_state.get_State_Id());
        values.put("language_id", db_state.getLanguage_id());
        values.put("state_name", db_state.get_State_Name());
        values.put("insertDateTime", db_state.getLast_Insert_Datetime());
        values.put("deleted", db_state.getDeleted());
        // Inserting Row
        db.insert(tbl_state, null, values);
        db.close(); // Closing database connection

    }

    // Adding district
    public void AddDistrict(DB_District db_district) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Same pattern as AddState; state_id is what ties the district to its state for
        // getAllDistrict and getDistrict.
        values.put("district_id", db_district.get_District_Id());
        values.put("language_id", db_district.getLanguage_id());
        values.put("district_name", db_district.get_District_Name());
        values.put("state_id", db_district.get_State_Id());
        values.put("insertDateTime", db_district.getLast_Insert_Datetime());
        values.put("deleted", db_district.getDeleted());
        // Inserting Row
        db.insert(tbl_district, null, values);
        db.close(); // Closing database connection

    }

    // Adding block
    public void AddBlock(DB_Block db_Block) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Same pattern as AddState; district_id is what getAllBlock and getBlock filter on.
        values.put("block_id", db_Block.get_Block_Id());
        values.put("block_name", db_Block.get_Block_Name());
        values.put("language_id", db_Block.getLanguage_id());
        values.put("district_id", db_Block.get_District_Id());
        values.put("insertDateTime", db_Block.getLast_Insert_Datetime());
        values.put("deleted", db_Block.getDeleted());
        // Inserting Row
        db.insert(tbl_block, null, values);
        db.close(); // Closing database connection

    }

    // Getting single district, or null if none matches
    @SuppressLint("Recycle")
    public DB_District getDistrict(int language_id, int state_id, int district_id) {
        SQLiteDatabase db = null;
        db = this.getReadableDatabase();
        // The column order here differs from getAllDistrict: index 2 is state_id and index 3 is
        // district_name. The constructor therefore receives district_id, language_id and state_id
        // as ints, then name, insertDateTime and deleted.
        Cursor cursor = db.query(tbl_district, new String[]{"district_id", "language_id", "state_id", "district_name", "insertDateTime", "deleted"},
                "language_Id " + " = ? and " + "state_id " + " = ?" + " and " + "district_id " + " = ?",
                new String[]{String.valueOf(language_id), String.valueOf(state_id), String.valueOf(district_id)}, null, null, null, null);

        if (cursor != null)
            cursor.moveToFirst();
        DB_District district = null;
        // moveToFirst returns false when no row matches, leaving district null. When several rows
        // match, only the first is used. Integer.parseInt throws NumberFormatException if a stored
        // id is null or not numeric.
        if (cursor != null && cursor.moveToFirst()) {
            district = new DB_District(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                    Integer.parseInt(cursor.getString(2)), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        }
        cursor.close();
        db.close();
        return district;
    }

    // Getting single state, or null if none matches
    @SuppressLint("Recycle")
    public DB_state getState(int language_id, int state_id) {
        SQLiteDatabase db = null;
        db = this.getReadableDatabase();
        // All three filters must match. The constructor receives state_id and language_id as
        // parsed ints, then state_name, insertDateTime and deleted in select order.
        Cursor cursor = db.query(tbl_state, new String[]{"state_id", "language_id", "state_name", "insertDateTime", "deleted"},
                "language_Id " + " = ? and " + "state_id " + " = ? ",
                new String[]{String.valueOf(language_id), String.valueOf(state_id)}, null, null, null, null);

        DB_state state = null;
        if (cursor != null && cursor.moveToFirst())
            state = new DB_state(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                cursor.getString(2), cursor.getString(3), cursor.getString(4));
        cursor.close();
        db.close();
        return state;
    }


    // Getting single block, or null if none matches
    @SuppressLint("Recycle")
    public DB_Block getBlock(int language_id, int block_id, int district_id) {
        SQLiteDatabase db = null;

        db = this.getReadableDatabase();
        // The method's arguments run language, block, district, while the selected columns run
        // block_id, district_id, language_id. The constructor gets them in the column order, then
        // block_name, insertDateTime and deleted.
        Cursor cursor = db.query(tbl_block, new String[]{"block_id", "district_id", "language_id", "block_name", "insertDateTime", "deleted"},
                "language_Id " + " = ? and " + "block_id " + " = ? " + " and " + "district_id " + " = ? ",
                new String[]{String.valueOf(language_id), String.valueOf(block_id), String.valueOf(district_id)}, null, null, null, null);

        DB_Block block = null;
        if (cursor != null && cursor.moveToFirst())
            block = new DB_Block(Integer.parseInt(cursor.getString(0)), Integer.parseInt(cursor.getString(1)),
                Integer.parseInt(cursor.getString(2)), cursor.getString(3), cursor.getString(4), cursor.getString(5));
        cursor.close();
        db.close();
        return block;
    }




    protected long openedAt;
    protected SQLiteDatabase sqlDb;


    /**
     * Returns true only when a file exists at DATABASE_PATH plus DATABASE_NAME; the file's
     * contents and schema are not examined.
     */
    private boolean checkDataBase() {
        File dbFile = null;
        boolean checkdb = false;
        try {
            dbFile = new File(DATABASE_PATH + DATABASE_NAME);
            checkdb = dbFile.exists();
        } catch (SQLiteException e) {

        }
        return checkdb;
    }
    private void copyDataBase(Context context) throws IOException {
        // The bundled asset must carry the same name as the database. FileOutputStream replaces
        // whatever file already sits at the target path, and the File returned by the copy is not
        // inspected here.
        InputStream mInput = context.getAssets().open(DATABASE_NAME);
        createFileFromInputStream(mInput, DATABASE_PATH, DATABASE_NAME);
    }
    private File createFileFromInputStream(InputStream inputStream, String path, String DB_NAME) {

        try {
            File f = new File(path);
            // mkdirs creates any missing parent folders; its boolean result is not checked, so a
            // failure only surfaces when the FileOutputStream cannot open.
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(path + DB_NAME);
            OutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = 0;

            // read returns -1 at end of stream, which ends the loop. Writing only length bytes
            // keeps stale buffer bytes out of the last chunk; a 2500-byte asset is written as
            // 1024, 1024 and 452 bytes.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

            return file;
        } catch (IOException e) {
        }

        // Reached when any IOException occurs while opening or copying, so a null result means no
        // usable copy was made.
        return null;
    }



}
