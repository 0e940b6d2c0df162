/*
 * Caches push data in three SQLite tables reached through the DatabaseManager singleton:
 * per-position push settings in push_cache, text ads in push_ad_cache, and image ads in
 * push_image_cache. The constructor creates any missing table before the other methods run. Every
 * public method is synchronized on the DAO, so the nested calls (savePushCache into
 * queryPushCache, queryAdContents into readContents) re-enter the same lock. Database errors are
 * printed and swallowed; callers only see the default or -1 result.
 */
package com.tencent.mtt.engine.push;

import MTT.AdsContent;
import MTT.AdsRsp;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.mtt.database.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;

public class PushCacheDao {

	private static final String CONTENT = "CONTENT";
	/**
	 * The two ad tables share the same content columns, and the image table adds COLSE; push_cache
	 * keeps one row per POSITION.
	 */
	private static final String ADS_TABLE = "push_ad_cache";
	private static final String PUSH_TABLE = "push_cache";
	private static final String IMAGE_TABLE = "push_image_cache";
	private static final String ID = "ID";
	private static final String POSITION = "POSITION";// 广告位
	private static final String CONTENT_ID = "CONTENT_ID";// 内容id
	private static final String TYPE = "TYPE";// 内容type(是图片or文字)
	private static final String NAME = "NAME";// 图片名
	private static final String DATA = "DATA";// 图片数据
	private static final String TIME = "TIME";// push刷新时间
	private static final String DISPTYPE = "DISPTYPE";// 展现类型 (保留)
	private static final String WAITTIME = "WAITTIME";// 展现等待时间 （保留）
	private static final String COLSE = "COLSE";// 是否关闭	

	public PushCacheDao() {
		createTables();
	}

	/**
	 * Each table is created only when tableExists reports it missing, so an existing table keeps
	 * its old schema. One exception stops the creation of any table after it.
	 */
	private void createTables() {
		DatabaseManager dbMgr = DatabaseManager.getInstance();
		try {
			if(!dbMgr.tableExists(ADS_TABLE)){
				String cmd = "CREATE TABLE " +
						ADS_TABLE  + " ( "+
				ID + " INTEGER PRIMARY KEY autoincrement, "+
				POSITION + " INTEGER DEFAULT 1, "+
				CONTENT_ID + " INTEGER DEFAULT 1, "+
				TYPE + " INTEGER DEFAULT 0, "+
				CONTENT + " TEXT, " +
				NAME + " TEXT, " +
				DATA + " BLOB );";
				dbMgr.execSQL(cmd);
			}

			if(!dbMgr.tableExists(PUSH_TABLE)){
				String cmd = "CREATE TABLE " + 
				PUSH_TABLE + " ( "+
				ID + " INTEGER PRIMARY KEY autoincrement, "+
				POSITION + " INTEGER DEFAULT 1, "+
				TIME + " INTEGER DEFAULT 1, "+
				DISPTYPE + " INTEGER DEFAULT 0, "+
				WAITTIME + " INTEGER DEFAULT 0"+
				");";
				dbMgr.execSQL(cmd);
			}

			if(!dbMgr.tableExists(IMAGE_TABLE)){
				String cmd = "CREATE TABLE " + 
				IMAGE_TABLE + " ( "+
				ID + " INTEGER PRIMARY KEY autoincrement, "+
				POSITION + " INTEGER DEFAULT 1, "+
				CONTENT_ID + " INTEGER DEFAULT 1, "+
				TYPE + " INTEGER DEFAULT 0, "+
				COLSE + " INTEGER DEFAULT 0, "+
				CONTENT + " TEXT, " +
				NAME + " TEXT, " +
				DATA + " BLOB );";
				dbMgr.execSQL(cmd);
			}

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the push_cache row for this position if one exists, otherwise inserts it. An index
	 * of 0 or below writes nothing and returns -1.
	 */
	public synchronized int savePushCache(int index,int time,int dispyType,int waitTime){
		int result = -1;
		if(index > 0){
			ContentValues values = new ContentValues();
			values.put(POSITION, index);
			values.put(DISPTYPE, dispyType);
			values.put(TIME, time);
			values.put(WAITTIME, waitTime);
			// The cursor is only used to test whether a row exists and is closed in the finally
			// block.
			Cursor c = queryPushCache(index);

			try {
			    boolean isUpdate = ((c == null) ? false : c.moveToFirst());
			    if (isUpdate) {
			        String whereClause = POSITION + "='" + index + "'";
	                result = DatabaseManager.getInstance().update(PUSH_TABLE, values, whereClause);
			    } else {
                    result = DatabaseManager.getInstance().insert(PUSH_TABLE, values);
			    }
			} catch (Exception e) {
			    e.printStackTrace();
			} finally {
			    if (c != null) c.close();
			}
		}
		return result;
	}

	public synchronized int getPushTime(int index){
		// A missing row yields 1, the same value as the TIME column default, so callers cannot
		// tell "never saved" from a stored 1.
		int result = 1;
		Cursor cur = queryPushCache(index);
		try {
	        if(cur != null && cur.moveToFirst()){
	            int pushIndex = cur.getColumnIndex(TIME);
	            result = cur.getInt(pushIndex);
	        }
		} catch (Exception e){
			e.printStackTrace();
		} finally {
		    if (cur != null)cur.close();
		}
		return result;
	}
	
	public synchronized int getWaitTime(int index){
		// A missing row or a failed read yields 0, matching the WAITTIME column default.
		int result = 0;
		Cursor cur = queryPushCache(index);
        try {
            if(cur != null && cur.moveToFirst()){
                int pushIndex = cur.getColumnIndex(WAITTIME);
                result = cur.getInt(pushIndex);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cur != null)cur.close();
        }
		return result;
	}
	
	
    public synchronized int getDispType(int index) {
        int result = 0;
        Cursor cur = queryPushCache(index);
        try {
            if (cur != null && cur.moveToFirst()) {
                int pushIndex = cur.getColumnIndex(DISPTYPE);
                result = cur.getInt(pushIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return result;
    }
    
	/**
	 * The caller owns the returned cursor and must close it. The result is null when the query
	 * throws.
	 */
	public synchronized Cursor queryPushCache(int index){
		Cursor cur = null;
		String selection = POSITION + "='" + index + "'";
		try {
			cur = DatabaseManager.getInstance().query(
					PUSH_TABLE, selection);

		} catch (Exception e){
			e.printStackTrace();
		} 

		return cur;
	}

	/**
	 * The id argument only has to be positive. Each content is stored under response.getAdsId(),
	 * and the return value is the result for the last content in the list, or -1 when the list is
	 * empty.
	 */
	public synchronized int saveAdsResponse(int id, AdsRsp response){
		int result = -1;
		if(response != null && id > 0){
			if(response != null && response.getContents() != null && 
					response.getContents().size() > 0){
				ArrayList contents = response.getContents();
				if(contents != null && contents.size() > 0){
					Iterator it = contents.iterator();
					while(it.hasNext()){
						AdsContent content = (AdsContent)it.next();
						result = saveAdContent(response.getAdsId(), content);
					}
				}
			}
		}

		return result;
	}

	public synchronized int saveAdContent(int id,AdsContent content){
		int result = -1;

		boolean isAdCache = false;
		boolean isImageCache = false;

		if(content != null && id > 0){
			// Type 0 goes only to the ad table, type 1 only to the image table, and type 2 to
			// both.
			switch(content.getType()){
				case 0: {
					isAdCache = true;
				}
				break;
				case 2: {
					isAdCache = true;
					isImageCache = true;
				}
				break;
				case 1: {
					isImageCache = true;
				}
				break;
				// Any other type returns -1 without writing a row.
				default: 
				return result;
			}
			// The same values are inserted into both tables. COLSE is not among them, so new image
			// rows take its default of 0 and are returned by queryImageContents.
			ContentValues values = buildContentValues(id, content);
			if(values != null){
				try {
					if(isAdCache){
						result = DatabaseManager.getInstance().insert(
								ADS_TABLE, values);
					}
					// For type 2 the returned result is the image-table insert's, overwriting the
					// ad-table result.
					if(isImageCache){
						result = DatabaseManager.getInstance().insert(
								IMAGE_TABLE, values);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Returns null for a non-positive id, for a position with no rows, or when the query throws.
	 */
	public synchronized ArrayList queryAdContents(int id){
		ArrayList ads = null;
		if(id <= 0){
			return ads;
		}
		String selection = POSITION + "='" + id + "'";
		Cursor cur = null;
		try {
			cur = DatabaseManager.getInstance().query(
					ADS_TABLE, selection);

			ads = (cur != null) ? readContents(cur,false) : null;
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cur != null) cur.close();
		}

		return ads;
	}

	/**
	 * The image ads of a position that were not closed; null when there are none.
	 */
	public synchronized ArrayList queryImageContents(int id){
		ArrayList ads = null;
		if(id <= 0){
			return ads;
		}
		Cursor cur = null;
		try {
			cur = DatabaseManager.getInstance().query(IMAGE_TABLE, null, POSITION + "=?",
					new String[] { Integer.toString(id) }, null);
			ads = (cur != null) ? readContents(cur,true) : null;
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			if (cur != null) cur.close();
		}

		return ads;
	}

	/**
	 * Removes the rows for one position from the ad and image tables. Each table is checked and
	 * deleted independently, so a failure on one still lets the other proceed. push_cache rows are
	 * not touched.
	 */
	public synchronized void deleteAds(int id){
		if(id > 0){
			DatabaseManager dbInstance = DatabaseManager.getInstance();
			boolean isAdExsits = false;
			try {
				isAdExsits = dbInstance
						.tableExists(ADS_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(isAdExsits){
				String selection = POSITION + "="  + id;
				try {
					dbInstance.delete(ADS_TABLE, selection);
				} catch (Exception e){
					e.printStackTrace();
				}
			}

			boolean isImageExists = false;
			try {
				isImageExists = dbInstance
						.tableExists(IMAGE_TABLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if(isImageExists){
				String selection = POSITION + "="  + id;
				try {
					dbInstance.delete(IMAGE_TABLE, selection);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	

	/**
	 * Expects a cursor still positioned before its first row, since it advances with moveToNext.
	 * An empty cursor gives null, while rows that are all filtered out give an empty list.
	 */
	private synchronized ArrayList readContents(Cursor cur,boolean isImage){
		ArrayList ads = null;
		if(cur != null && cur.getCount() > 0){
			ads = new ArrayList();
			while(cur.moveToNext()){
				AdsContent adsContent = new AdsContent();
				adsContent.setId(cur.getInt(cur.getColumnIndex(CONTENT_ID)));
				adsContent.setType(cur.getInt(cur.getColumnIndex(TYPE)));
				adsContent.setContent(cur.getString(cur.getColumnIndex(CONTENT)));
				adsContent.setImgName(cur.getString(cur.getColumnIndex(NAME)));
				adsContent.setImg(cur.getBlob(cur.getColumnIndex(DATA)));
				// COLSE is read only for image rows because push_ad_cache has no such column. For
				// example, three image rows with COLSE values 0, 1 and 0 give a list of two.
				if(isImage){
					if(cur.getInt(cur.getColumnIndex(COLSE)) == 0){
						ads.add(adsContent);
					}
				} else {
					ads.add(adsContent);
				}
			}			

		}
		return ads;
	}

	/**
	 * Returns null when content is null or id is not positive.
	 */
	private synchronized ContentValues buildContentValues(int id, AdsContent content){
		ContentValues values = null;
		if(content == null || id <= 0){
			return values;
		}

		int type = content.getType();

		values = new ContentValues();
		values.put(POSITION, id);
		values.put(CONTENT_ID, content.getId());
		values.put(TYPE, type);
		values.put(CONTENT, content.getContent());
		// An empty name or a null image leaves NAME or DATA unset, so those columns are stored as
		// NULL.
		if(!TextUtils.isEmpty(content.getImgName())){
			values.put(NAME, content.getImgName());
		}
		if(content.getImg() != null){
			values.put(DATA, content.getImg());
		}

		return values;
	}


}
