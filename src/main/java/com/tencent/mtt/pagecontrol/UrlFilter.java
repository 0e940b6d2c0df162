/*
 * Keeps five static lookup tables that sort URLs into two types plus a set of plain hosts. For
 * each type there is an exact-key set, checked against a URL's host or the whole URL, and
 * per-domain regex lists. The static initializer creates empty maps, adds built-in entries, then
 * merges entries read from the storage file. If that file is absent or unreadable, the built-ins
 * still stay. load and save share one binary layout: for each section an int count followed by its
 * records, in the order type-2 hosts, type-1 hosts, type-2 patterns, type-1 patterns, plain hosts.
 * The match methods check exact keys first, then the other type's keys as a veto, then the regexes
 * of the URL's domain.
 */
package com.tencent.mtt.pagecontrol;

import android.text.TextUtils;

import com.tencent.mtt.file.storage.StoragePaths;
import com.tencent.mtt.file.storage.UrlUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFilter {
    /**
     * Keys may be a bare host, a host with a port, or a full URL, because lookups try both the
     * extracted host and the whole URL. The value is always "", since every insert goes through
     * put with "" or through addHost.
     */
    private static Map hostsType2; 
    private static Map hostsType1; 
    /**
     * Maps a domain string to an ArrayList<String> of regex sources with no repeated entries. A
     * URL's patterns are found by the domain UrlUtils.getDomain derives from its host, so a
     * pattern is tried only for URLs whose derived domain equals its key exactly.
     */
    private static Map patternsType2;
    private static Map patternsType1;
    /**
     * Unlike the two host maps, values here come from the file's second string per record, and
     * save writes them back. isPlainHost only tests keys.
     */
    private static Map plainHosts;
    
    static{
        // clearAll must run first, because populateDefaults and load write straight into the maps
        // and would hit null fields otherwise. The boolean from load is ignored here.
        clearAll();
        populateDefaults();
        load();
    }
    
    /**
     * Merges file records into the current maps without clearing them, so records equal to
     * built-ins are dropped as duplicates. Returns true only when the type-2 host count is
     * positive and no later section is empty or has a bad domain record. A missing file returns
     * false with the maps untouched. An exception returns false, but records merged before it stay
     * in memory.
     */
    public static boolean load(){
        File f = StoragePaths.getParticularUrlsFile();
        boolean ret = false;
        if (f==null||!f.exists()){
            return ret;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(StoragePaths.openInputStream(f));
            //hostsType2
            int s = dis.readInt();
            if (s > 0){
                for (int i = 0; i < s; ++i){
                    String host_type2 = dis.readUTF();
                    // Each host record is two UTF strings. The second is read only to advance the
                    // stream, since host sets always store "".
                    dis.readUTF();
                    if (!TextUtils.isEmpty(host_type2)){
                        addHost(2,host_type2);
                    }
                }
                ret = true;
            }
            //hostsType1
            s = dis.readInt();
            if (s > 0){
                for (int i = 0; i < s; ++i){
                    String host_type1 = dis.readUTF();
                    dis.readUTF();
                    if (!TextUtils.isEmpty(host_type1)){
                        addHost(1,host_type1);
                    }
                }
            } else {
                ret = false;
            }
            //patternsType2
            s = dis.readInt();
            if (s > 0){
                for (int i = 0; i < s; ++i){
                    String domain = dis.readUTF();
                    int s1 = dis.readInt();
                    // A pattern record with a non-positive count or an empty domain marks the load
                    // as incomplete and moves on to the next record.
                    if (s1 <= 0||TextUtils.isEmpty(domain)){
                        ret = false;
                        continue;
                    }
                    for (int j = 0; j < s1; ++j){
                        String pattern =dis.readUTF();
                        // addPattern ignores empty patterns and ones already listed for the
                        // domain, so reloading the same file adds nothing new.
                        addPattern(2, domain, pattern);
                    }
                }
            } else {
                ret = false;
            }
            //patternsType1
            s = dis.readInt();
            if (s > 0){
                for (int i = 0; i < s; ++i){
                    String domain = dis.readUTF();
                    int s1 = dis.readInt();
                    if (s1 <=0||TextUtils.isEmpty(domain)){
                        ret = false;
                        continue;
                    }
                    for (int j = 0; j < s1; ++j){
                        String pattern =dis.readUTF();
                        addPattern(1, domain, pattern);
                    }
                }
            } else {
                ret = false;
            }
            //plain_hosts
            s = dis.readInt();
            if (s > 0){
                for (int i =0; i < s; ++i){
                    String host = dis.readUTF();
                    String derp = dis.readUTF();
                    if (!TextUtils.isEmpty(host)){
                        // This goes directly into the map rather than through addHost, so the
                        // stored second string is kept, and it replaces any value already held for
                        // that host.
                        plainHosts.put(host,derp);
                    }
                }
            } else {
                ret = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally{
            if (dis !=null){
                try {
                    dis.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return ret;
    }
    
    /**
     * Rewrites the whole file from the current maps in the layout load expects, creating the file
     * first if needed. Returns true only after all five sections are written. Any Throwable,
     * including one from closing, is logged and leaves false or the earlier result.
     */
    public static boolean save(){
        File f = StoragePaths.getParticularUrlsFile();
        DataOutputStream dos = null;
        boolean ret = false;
        try {
            if (!f.exists()){
                f.createNewFile();
            }
            dos = new DataOutputStream(StoragePaths.openOutputStream(f));
            //hostsType2
            {
                Set k = hostsType2.keySet();
                // The count is written before the records, matching the readInt that load uses to
                // size its loop.
                dos.writeInt(k.size());
                Iterator it = k.iterator();
                while(it.hasNext()){
                    String host = (String) it.next();
                    if (!TextUtils.isEmpty(host)) {
                        dos.writeUTF(host);
                        String derp = (String)hostsType2.get(host);
                        // writeUTF cannot take null, so missing or empty values are stored as "".
                        // load discards this string for host sections anyway.
                        if (TextUtils.isEmpty(derp)) derp= "";
                        dos.writeUTF(derp);
                    }
                }
            }
            //hostsType1
            {
                Set k= hostsType1.keySet();
                dos.writeInt(k.size());
                Iterator it = k.iterator();
                while(it.hasNext()){
                    String host= (String)it.next();
                    if (!TextUtils.isEmpty(host)){
                        dos.writeUTF(host);
                        String derp = (String)hostsType1.get(host);
                        if(TextUtils.isEmpty(derp)) derp= "";
                        dos.writeUTF(derp);
                    }
                }
            }
            
            {
                //patternsType2
                Set k = patternsType2.keySet();
                dos.writeInt(k.size());
                Iterator it = k.iterator();
                while(it.hasNext()){
                    String domain = (String) it.next();
                    if(TextUtils.isEmpty(domain)) continue;
                    dos.writeUTF(domain);
                    ArrayList<String> patterns = (ArrayList<String>) patternsType2.get(domain);
                    // The per-domain pattern count comes right after the domain string, mirroring
                    // the nested loop in load.
                    dos.writeInt(patterns.size());
                    Iterator pit = patterns.iterator();
                    while(pit.hasNext()){
                        String pattern = (String) pit.next();
                        // A null pattern would make writeUTF throw, so it is written as "".
                        // addPattern in load then skips it.
                        if (TextUtils.isEmpty(pattern)) pattern="";
                        dos.writeUTF(pattern);
                    }
                }
            }
            
            {
                //patternsType1
                Set k = patternsType1.keySet();
                dos.writeInt(k.size());
                Iterator it = k.iterator();
                while (it.hasNext()){
                    String domain = (String)it.next();
                    if(TextUtils.isEmpty(domain)) continue;
                    dos.writeUTF(domain);
                    ArrayList<String> patterns = (ArrayList<String>) patternsType1.get(domain);
                    dos.writeInt(patterns.size());
                    Iterator pit = patterns.iterator();
                    while (pit.hasNext()){
                        String pattern = (String)pit.next();
                        if(TextUtils.isEmpty(pattern)) pattern ="";
                        dos.writeUTF(pattern);
                    }
                }
            }
            
            {
                //plain_hosts
                Set k = plainHosts.keySet();
                dos.writeInt(k.size());
                Iterator it = k.iterator();
                while (it.hasNext()){
                    String host = (String) it.next();
                    if (TextUtils.isEmpty(host)) continue;
                    dos.writeUTF(host);
                    String derp = (String) plainHosts.get(host);
                    if (TextUtils.isEmpty(derp)) derp= "";
                    dos.writeUTF(derp);
                }
            }
            // Set only after every section has been written, so a partial write reports false.
            ret = true;
        } catch (Throwable ex) {
            ex.printStackTrace();
            ret = false;
        } finally {
            if (dos != null){
               try {
                dos.close();
               } catch (Exception ex) {
                ex.printStackTrace();
               }
            } 
        }
        return ret;
    }

    /**
     * Each map is replaced with a fresh HashMap, which also drops the built-in entries.
     * populateDefaults is private and runs only from the static initializer, so a later load
     * restores only what is in the file.
     */
    public static void clearAll(){
        clearHostsType2();
        clearHostsType1();
        clearPatternsType2();
        clearPatternsType1();
        clearPlainHosts();
    }
    
    public static void clearPlainHosts(){
        plainHosts = new HashMap();
    }
    
    public static void clearHostsType2(){
        hostsType2= new HashMap();
    }
    
    public static void clearHostsType1(){
        hostsType1 = new HashMap();
    }
    
    public static void clearPatternsType2(){
        patternsType2 = new HashMap();
    }
    
    public static void clearPatternsType1(){
        patternsType1 = new HashMap();
    }
    
    /**
     * Fills the tables with built-in entries. Two of the plain hosts also appear in the host sets,
     * one under type 2 and one under type 1. Hosts go in through put with "" and patterns through
     * addPattern.
     */
    private static void populateDefaults(){
        //hosts type 2
        hostsType2.put("i.ifeng.com","");
        hostsType2.put("bbs.ifeng.com","");
        hostsType2.put("x-cl.com","");
        hostsType2.put("dh.sogou.com","");
        hostsType2.put("kong.net","");
        hostsType2.put("17wap.com","");
        // Keys are compared exactly against UrlUtils.getHost and the full URL. A key that includes
        // a port matches only when one of those strings contains that same port.
        hostsType2.put("119.147.11.104:8080","");
        hostsType2.put("mobile.cmbchina.com","");
        hostsType2.put("co112w.col112.mail.live.com","");
        hostsType2.put("nav.5k3g.com","");
        hostsType2.put("3gdh.cc","");
        hostsType2.put("apkyx.com","");
        hostsType2.put("hot.waptw.com","");
        hostsType2.put("mw.ucweb.com","");
        hostsType2.put("m.qunar.com","");
        hostsType2.put("m.letao.com","");
        hostsType2.put("211.136.105.226","");
        hostsType2.put("fgp.imtt.qq.com","");
        hostsType2.put("m.joy.cn","");
        
        //hosts type 1
        hostsType1.put("m.yingyonghui.com","");
        hostsType1.put("3g.it168.com","");
        hostsType1.put("iphone.t.qq.com","");
        hostsType1.put("wap.aqq.com","");
        hostsType1.put("www.sohu.com","");
        hostsType1.put("www.3g.cn","");
        hostsType1.put("app.3g.qq.com","");
        hostsType1.put("xuan.3g.cn","");
        // containsKey is case-sensitive, so this mixed-case key matches only when the extracted
        // host or URL has the same letter case.
        hostsType1.put("CN.lgapplication.com","");
        hostsType1.put("3g.youku.com","");
        hostsType1.put("m.tudou.com","");
        hostsType1.put("lephone.cc", "");
        hostsType1.put("streaming.vnet.mobi","");
        hostsType1.put("v.vnet.mobi","");
        hostsType1.put("1.1.1.1","");
        hostsType1.put("m.vancl.com","");
        hostsType1.put("m.tencent.com","");
        hostsType1.put("mtt2.cs0309.imtt.qq.com", "");
        hostsType1.put("view.nd.imtt.qq.com", "");
        hostsType1.put("fg.imtt.qq.com","");
        hostsType1.put("wap.rayli.com","");
        hostsType1.put("m.ctrip.com","");
        hostsType1.put("m.bitauto.com","");
        hostsType1.put("t.sina.cn","");
        hostsType1.put("weibo.com","");
        hostsType1.put("m.anfone.com", "");
        hostsType1.put("m.mumayi.com", "");
        hostsType1.put("m.tmall.com","");
        
        //pattern type 2
        addPattern(2,"qq.com","(http|https)://([^m]+|.+m.+|m.+|.+m)\\.z\\.qq\\.com(.*)g_ut=2(.*)");
        // Patterns are applied with Matcher.matches and CASE_INSENSITIVE, so each must cover the
        // whole URL. That is why most start and end with (.*).
        addPattern(2,"qq.com","(.*)\\.imtt\\.qq\\.com(.*)");
        addPattern(2,"soso.com","^(http|https)://(.*)wap\\.soso\\.com(.*)g_ut=2(.*)");
        addPattern(2,"qq.com","http://info\\.3g\\.qq\\.com(.*)g_ut=2&ag_t=0(.*)");
        
        //pattern type 1
        addPattern(1, "qq.com", "(.*)sd\\d*\\.3g\\.qq\\.com\\/(.*)aid=(.*)_a(.*)");
        addPattern(1,"qq.com","(http://)?app\\d*\\.3g\\.qq\\.com(.*)");
        addPattern(1,"qq.com","(.*)android\\.3g\\.qq\\.com\\/(.*)i_url=(.*)wapsupport(.*)");
        addPattern(1,"sina.com.cn","(.*)3g\\.sina\\.com\\.cn\\?vt=4(.*)");
        
        //plain hosts
        plainHosts.put("fgp.imtt.qq.com","");
        plainHosts.put("view.nd.imtt.qq.com","");
    }
    
    //type 2: hostsType2, type 1: hostsType1, type 3: plainHosts
    public static void addHost(int type, String host){
        // Any type other than 1, 2 or 3 is silently ignored. A key that is already present keeps
        // its old value, which matters for plainHosts, where load may have stored a non-empty one.
        if (TextUtils.isEmpty(host)) return;
        if (type == 2){
            if (!hostsType2.containsKey(host)){
                hostsType2.put(host, "");
            }
        }else if (type == 1){
            if (!hostsType1.containsKey(host)){
                hostsType1.put(host,"");
            }
        }else if(type == 3){
            if (!plainHosts.containsKey(host)){
                plainHosts.put(host,"");
            }
        }
    }
    
    /**
     * The first pattern for a domain creates its list. Later ones are appended in order unless an
     * equal string is already listed. The order sets which pattern is tried first. Only types 1
     * and 2 are handled.
     */
    public static void addPattern(int type, String domain, String pattern){
       if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(pattern)) return;
       if (type == 2){
           if (patternsType2.containsKey(domain)){
               ArrayList<String> patterns = (ArrayList<String>) patternsType2.get(domain);
               if(!patterns.contains(pattern)){
                   patterns.add(pattern);
               }
           }else{
               ArrayList<String> patterns = new ArrayList();
               patterns.add(pattern);
               patternsType2.put(domain, patterns);
           }
       }else if (type == 1){
           if (patternsType1.containsKey(domain)){
               ArrayList<String> patterns = (ArrayList)patternsType1.get(domain);
               if (!patterns.contains(pattern)){
                   patterns.add(pattern);
               }
           }else{
               ArrayList<String> patterns = new ArrayList();
               patterns.add(pattern);
               patternsType1.put(domain, patterns);
           }
       }
    }
    
    /**
     * Decides in three steps. An exact type-2 key returns true. Otherwise an exact type-1 key
     * returns false. Otherwise the URL's domain patterns are tried. If a host is in both exact
     * sets, this returns true, and matchesType1 also returns true, because each method checks its
     * own set first.
     */
    public static boolean matchesType2(String url){
        if (!UrlUtils.isValidUrl(url)) return false;
        String host = UrlUtils.getHost(url);
        
        if (hostsType2.containsKey(host) || hostsType2.containsKey(url))
            return true;
        else if (hostsType1.containsKey(host) || hostsType1.containsKey(url))
            return false;
        
        String domain = UrlUtils.getDomain(host);
        // With no host or no derivable domain, there is nothing to look up patterns by, so the URL
        // falls through to false.
        if (host != null && domain != null){
            if (patternsType2.containsKey(domain)){
                ArrayList<String> patterns = (ArrayList<String>)patternsType2.get(domain);
                for(int i = 0; i < patterns.size(); ++i){
                    String patt = patterns.get(i);
                    if (patt!=null){
                        // Each pattern is compiled again on every call. A source with invalid
                        // regex syntax throws PatternSyntaxException to the caller.
                        Pattern p = Pattern.compile(patt, Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(url);
                        if (m.matches()){
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    public static boolean matchesType1(String url){
        if (!UrlUtils.isValidUrl(url)) return false;
        String host = UrlUtils.getHost(url);

        // Besides its exact keys, type 1 also accepts any host UrlUtils.isSpecialHost reports.
        // This test comes before the type-2 veto, so such a host is type 1 even if it is listed
        // under type 2.
        if (hostsType1.containsKey(host) || hostsType1.containsKey(url)|| UrlUtils.isSpecialHost(host)){
            return true;
        }
        
        else{
            if (hostsType2.containsKey(host) || hostsType2.containsKey(url)){
                return false;
            }
        }
        
        // Same domain lookup as in matchesType2, but over the type-1 pattern lists.
        String domain = UrlUtils.getDomain(host);
        if (host != null && domain != null){
            if (patternsType1.containsKey(domain)){
                ArrayList<String> patterns = (ArrayList<String>)patternsType1.get(domain);
                for (int i = 0; i < patterns.size(); ++i){
                    String patt = patterns.get(i);
                    if (patt!=null){
                        Pattern p = Pattern.compile(patt,Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(url);
                        if (m.matches()){
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /** A site of the type-1 lists, which BrowserWindow opens in the system WebView. */
    public static boolean isWkKernelUrl(String url){
        // A plain alias; any URL that matches type 1 gives the same result here.
        return matchesType1(url);
    }
    
    /** A site of the type-2 lists, which BrowserWindow opens in MttWebView. */
    public static boolean isMttKernelUrl(String url){
        return matchesType2(url);
    }
    
    public static boolean isPlainHost(String url)
    {
        // Only exact keys are consulted, either the extracted host or the full URL. There is no
        // domain-pattern step for plain hosts.
        if (!UrlUtils.isValidUrl(url)) return false;
        String host = UrlUtils.getHost(url);
        
        if (plainHosts.containsKey(host) || plainHosts.containsKey(url))
            return true;
        else
            return false;
    }
}
