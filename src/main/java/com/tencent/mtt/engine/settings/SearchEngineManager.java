/*
 * Keeps the list of search engines and which search type is selected. The list starts from bundled
 * resource arrays and is swapped for server-supplied engines when onReady or refresh finds a
 * search-type response. Engine icons come from that response, or else from bundled assets scaled
 * to screen density, and are cached by name behind soft references. engineNames holds the type
 * labels that selectedIndex points into; getSelectedEngines filters the engines by the selected
 * type, and a per-type user setting then picks the URL. refresh notifies the change listener only
 * when the list really differs.
 */
package com.tencent.mtt.engine.settings;

import MTT.Icon;
import MTT.SearchInfo;
import MTT.SearchTypeInfo;
import MTT.SearchTypeRsp;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.tencent.international.mtt.R;
import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.StreamUtil;
import com.tencent.mtt.engine.AppEngine;
import com.tencent.mtt.engine.callbacks.Callback;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SearchEngineManager implements Callback {
   private SearchEnginesListener changeListener;
   private SearchIndexListener indexListener;
   /**
    * Points into engineNames, the type labels, not into engines; loadRemoteEngines resets it to 0.
    */
   private int selectedIndex = 0;
   /**
    * Maps an icon name to a SoftReference to its Bitmap, so the collector may free icons under
    * memory pressure; a cleared entry is removed and reloaded on the next lookup.
    */
   private HashMap iconCache = new HashMap();
   private List engineNames = new ArrayList();
   /**
    * Field initialisers run top to bottom, so engineNames and iconCache, declared above, already
    * exist when loadDefaultEngines uses them here; moving this line above them would make those
    * calls hit null.
    */
   private List engines = this.loadDefaultEngines();
   private Handler handler = new TimerHandler(this);

   /**
    * Builds one engine per entry of the name array, reading the same index from the URL and
    * icon-name arrays, so those two must be at least as long. Example: three names give three
    * engines and three "default" labels, so selectedIndex 0, 1 and 2 each select all three
    * engines.
    */
   private List loadDefaultEngines() {
      ArrayList engineList = new ArrayList();
      Resources resources = AppEngine.getInstance().getResources();
      String[] names = resources.getStringArray(R.array.search_engine_list);
      String[] urls = resources.getStringArray(R.array.search_engine_url);
      String[] iconNames = resources.getStringArray(R.array.search_icon_name);
      this.engineNames.clear();

      for(int index = 0; index < names.length; ++index) {
         // One "default" entry is added per engine, so engineNames can hold repeated entries.
         this.engineNames.add("default");
         SearchEngine engine = new SearchEngine(names[index], urls[index], "default");
         Bitmap icon = this.loadIcon(iconNames[index]);
         if(icon == null) {
            icon = this.loadIcon("default");
         }

         engine.setIcon(icon);
         engineList.add(engine);
      }

      return engineList;
   }

   /**
    * Returns null and changes nothing when there is no response or no type list. Otherwise it
    * first clears names, selection and icon cache, even if no entry turns out usable and an empty
    * list comes back.
    */
   private List loadRemoteEngines() {
      SearchTypeRsp rsp = AppEngine.getServiceEngine().getRequestManager().getSearchTypeRsp();
      ArrayList engineList;
      if(rsp == null) {
         engineList = null;
      } else {
         ArrayList typeInfos = rsp.getSearchTypeInfos();
         if(typeInfos == null) {
            engineList = null;
         } else {
            this.engineNames.clear();
            this.selectedIndex = 0;
            this.iconCache.clear();
            engineList = new ArrayList();
            Iterator typeIterator = typeInfos.iterator();

            while(typeIterator.hasNext()) {
               SearchTypeInfo typeInfo = (SearchTypeInfo)typeIterator.next();
               ArrayList searchInfos = typeInfo.getSearchInfos();
               if(searchInfos != null) {
                  Iterator infoIterator = searchInfos.iterator();

                  while(infoIterator.hasNext()) {
                     SearchInfo searchInfo = (SearchInfo)infoIterator.next();
                     if(searchInfo != null) {
                        // the icon name is the part of the short name before the first '-'
                        int dashIndex = searchInfo.getShortName().indexOf(45);
                        // The check drops short names with no dash (-1) and names that start with
                        // one (0); for example "ab-x" gives 2 and the icon name "ab".
                        if(dashIndex > 0) {
                           String iconName = searchInfo.getShortName().substring(0, dashIndex);
                           // Unlike loadDefaultEngines, only one "default" label is kept however
                           // many engines are found, so 0 is then the only valid selectedIndex.
                           if(!this.engineNames.contains("default")) {
                              this.engineNames.add("default");
                           }

                           SearchEngine engine = new SearchEngine(searchInfo.getAllName(), searchInfo.getHref(), "default");
                           Bitmap icon = this.loadIcon(iconName);
                           if(icon == null) {
                              icon = this.loadIcon("default");
                           }

                           engine.setIcon(icon);
                           engineList.add(engine);
                        }
                     }
                  }
               }
            }
         }
      }

      return engineList;
   }

   /**
    * Looks in four places in order: the cache, the server icon for this name, the server icon
    * "default" (returned without being cached under this name), and the bundled asset
    * images/icon_<lowercased name>.png, which is scaled and cached. When the server default
    * exists, the bundled asset is never tried.
    */
   private Bitmap loadIcon(String name) {
      if(name == null) {
         return null;
      }

      SoftReference reference = (SoftReference)this.iconCache.get(name);
      if(reference != null && reference.get() != null) {
         return (Bitmap)reference.get();
      }

      this.iconCache.remove(name);
      Bitmap bitmap = this.loadRemoteIcon(name);
      if(bitmap != null) {
         this.iconCache.put(name, new SoftReference(bitmap));
         return bitmap;
      }

      bitmap = this.loadRemoteIcon("default");
      if(bitmap != null) {
         return bitmap;
      }

      // fall back to the icon bundled with the application
      InputStream stream = null;
      try {
         stream = StoragePaths.openAsset("images/icon_" + name.toLowerCase() + ".png");
         bitmap = this.scaleIcon(StreamUtil.readBytes(stream));
         this.iconCache.put(name, new SoftReference(bitmap));
         return bitmap;
      } catch (FileNotFoundException e) {
         return null;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      } catch (OutOfMemoryError e) {
         AppEngine.getInstance().showTip(R.string.oom_tip);
         return null;
      } finally {
         StreamUtil.closeQuietly(stream);
      }
   }

   /**
    * Needs a response that carries icons. It takes the first icon whose name equals "icon_" plus
    * the given name, ignoring case, decodes its bytes and caches the bitmap; for example "abc"
    * matches "ICON_ABC".
    */
   private Bitmap loadRemoteIcon(String name) {
      SearchTypeRsp rsp = AppEngine.getServiceEngine().getRequestManager().getSearchTypeRsp();
      if(rsp == null) {
         return null;
      }

      ArrayList icons = rsp.getIcons();
      if(icons == null) {
         return null;
      }

      // The cache is checked here as well because loadIcon also calls this method directly with
      // "default".
      SoftReference reference = (SoftReference)this.iconCache.get(name);
      if(reference != null && reference.get() != null) {
         return (Bitmap)reference.get();
      }

      this.iconCache.remove(name);
      Iterator iterator = icons.iterator();

      while(iterator.hasNext()) {
         Icon icon = (Icon)iterator.next();
         if(icon.getName().compareToIgnoreCase("icon_" + name) == 0) {
            byte[] data = icon.getData();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            this.iconCache.put(name, new SoftReference(bitmap));
            return bitmap;
         }
      }

      return null;
   }

   /**
    * Multiplies both sides by the display density; at 1.0 the decoded bitmap is returned as is.
    * Example: density 1.5 turns a 32x24 icon into 48x36.
    */
   private Bitmap scaleIcon(byte[] data) {
      Bitmap bitmap;
      try {
         DisplayMetrics displayMetrics = AppEngine.getInstance().getResources().getDisplayMetrics();
         Bitmap decoded = BitmapFactory.decodeByteArray(data, 0, data.length);
         if(displayMetrics.density == 1.0F) {
            bitmap = decoded;
         } else {
            int width = (int)(decoded.getWidth() * displayMetrics.density);
            float height = decoded.getHeight();
            bitmap = Bitmap.createScaledBitmap(decoded, width, (int)(displayMetrics.density * height), true);
            // createScaledBitmap can hand back its input when no scaling is needed, and recycling
            // it in that case would destroy the bitmap being returned.
            if(decoded != bitmap) {
               decoded.recycle();
            }
         }
      } catch (OutOfMemoryError e) {
         e.printStackTrace();
         AppEngine.getInstance().showTip(R.string.oom_tip);
         bitmap = null;
      }

      return bitmap;
   }

   public List getEngineNames() {
      return this.engineNames;
   }

   public String getEngineName(int index) {
      return index >= 0 && index < this.engineNames.size() ? (String)this.engineNames.get(index) : null;
   }

   public Handler getHandler() {
      return this.handler;
   }

   public int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * The user setting for the selected type gives a position within getSelectedEngines, and a
    * position outside that array gives "". Example: four matching engines and a stored position of
    * 5 give "".
    */
   public String getSelectedUrl() {
      int engineIndex = AppEngine.getInstance().getUserSettings().getSearchEngineSetting(this.selectedIndex);
      SearchEngine[] selectedEngines = this.getSelectedEngines();
      return engineIndex >= 0 && engineIndex < selectedEngines.length ? selectedEngines[engineIndex].getUrl() : "";
   }

   /**
    * Keeps the engines whose type equals the entry at selectedIndex. An out-of-range selectedIndex
    * gives an empty array.
    */
   public SearchEngine[] getSelectedEngines() {
      ArrayList matching = new ArrayList();
      String selectedType = this.getEngineName(this.selectedIndex);
      Iterator iterator = this.engines.iterator();

      while(iterator.hasNext()) {
         SearchEngine engine = (SearchEngine)iterator.next();
         if(engine.getType().equals(selectedType)) {
            matching.add(engine);
         }
      }

      SearchEngine[] result = new SearchEngine[matching.size()];
      matching.toArray(result);
      return result;
   }

   @Override
   public void onReady() {
      // Keeps the current engines when no remote list exists; unlike refresh, it never falls back
      // to the defaults or notifies the change listener.
      List remoteEngines = this.loadRemoteEngines();
      if(remoteEngines != null) {
         this.engines = remoteEngines;
      }
   }

   /**
    * Takes the remote list, or else the defaults, and treats it as changed when the sizes differ
    * or any pair at the same position fails isSameEngine. Example: old [A, B] and new [A, C] have
    * the same size but differ at 1, so engines is replaced and the listener is told.
    */
   public void refresh() {
      int index = 0;
      List newEngines = this.loadRemoteEngines();
      if(newEngines == null) {
         newEngines = this.loadDefaultEngines();
      }

      int changed;
      if(newEngines.size() == this.engines.size()) {
         changed = 0;

         while(index < newEngines.size()) {
            SearchEngine newEngine = (SearchEngine)newEngines.get(index);
            SearchEngine oldEngine = (SearchEngine)this.engines.get(index);
            if(!newEngine.isSameEngine(oldEngine)) {
               changed = 1;
            }

            ++index;
         }
      } else {
         changed = 1;
      }

      if(changed != 0) {
         this.engines = newEngines;
         if(this.changeListener != null) {
            this.changeListener.onSearchEnginesChanged(this);
         }
      }

   }

   public void setChangeListener(SearchEnginesListener listener) {
      this.changeListener = listener;
   }

   /**
    * setChangeListener, setSearchEnginesListener and setEnginesListener all write the same field,
    * so a later call through any of them replaces the earlier listener.
    */
   public void setSearchEnginesListener(SearchEnginesListener listener) {
      setChangeListener(listener);
   }

   /**
    * The URL of the chosen engine, to which the encoded query is appended.
    */
   public String getSearchUrl() {
      return getSelectedUrl();
   }

   public List getEngineList() {
      return getEngineNames();
   }

   public void setIndexListener(SearchIndexListener listener) {
      this.indexListener = listener;
   }

   /**
    * An index outside engineNames is ignored without notifying; a valid one notifies even when it
    * equals the current index.
    */
   public void setSelectedIndex(int index) {
      if(index >= 0 && index < this.engineNames.size()) {
         this.selectedIndex = index;
         if(this.indexListener != null) {
            this.indexListener.onSearchIndexChanged(index);
         }
      }

   }

   /*
    * The names the search views use: the selected index is the search type (web, image...).
    */
   public String getName(int index) {
      return getEngineName(index);
   }

   /**
    * This method and getSearchIndex both return the type index, not a position among the engines.
    */
   public int getCurrentEngineId() {
      return getSelectedIndex();
   }

   public int getSearchIndex() {
      return getSelectedIndex();
   }

   public void setSearchIndex(int index) {
      setSelectedIndex(index);
   }

   public SearchEngine[] getEngines() {
      return getSelectedEngines();
   }

   public void setEnginesListener(SearchEnginesListener listener) {
      setChangeListener(listener);
   }
}
