/*
 * Builds one shared registry the first time getInstance is called. The constructor reads
 * sys.profile into a SysProfile, parses service.table into HiServiceDescription entries keyed by
 * service name, and then creates and starts every NORMAL_MODE service. LAZY_MODE services are
 * created and started by getService on first request, and both kinds are cached in the same static
 * name-to-instance map. Transaction descriptions are looked up in a two-level map, first by engine
 * node and then by transaction name. getResource reads text from the resource/resource bundle and
 * can fill numbered placeholders.
 */
package com.brinofen.hctp.spi.entironment;

import com.brinofen.hctp.spi.profile.ConfigureProfileException;
import com.brinofen.hctp.spi.profile.HiProfile;
import com.brinofen.hctp.spi.profile.SysProfile;
import com.brinofen.hctp.spi.service.HiService;
import com.brinofen.hctp.spi.service.HiServiceParam;
import com.brinofen.hctp.util.PermissionUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 系统库. <br> 
 * Entironment作为整个iPOSM平台的公共缓冲池,负责以下工作: 
 * <dl>
 *  <dt>1</dt><dd>维护iPOSM中的key--交易描述对的缓冲池。</dd>
 *  <dt>2</dt><dd>启动系统中后台常驻服务</dd>
 *  <dt>3</dt><dd>维护服务的唯一性</dd>
 *  <dt>4</dt><dd>所有的属性设置都可以从Entironment获取</dd>
 * </dl>
 * 
 */ 
public class Entironment {
    /**
     * Loaded during class initialization, so a missing bundle makes the class itself fail to load,
     * not just getResource.
     */
    private static final ResourceBundle bundle =
        ResourceBundle.getBundle("resource/resource");
    /**
     * Maps service name to HiServiceDescription and is filled from service.table; a repeated name
     * replaces the earlier entry.
     */
    private static HashMap services_table = new HashMap(5);
    private static HiProfile sys_profile = null;
    /**
     * Maps engine node name to a HashMap of transaction name to HiTransDescription; the
     * constructor creates it empty.
     */
    private static HashMap trans_table;
    /**
     * Maps service name to its started HiService instance, for both eager and lazily started
     * services.
     */
    private static HashMap service = new HashMap(5);

    static Properties properties = new Properties();
    private static Entironment entironment;
    /**
     * Order matters: initService walks services_table, so the descriptions must be parsed first.
     */
    private Entironment() {
        initSysProfile();
        trans_table = new HashMap(); 
        properties = new Properties();
        initServiceDescription();
        initService();
    }
    /**
     * A class that cannot be loaded, instantiated or cast is reported on stderr and skipped, and
     * getService later returns null for it. An exception thrown by start is not caught here and
     * aborts construction.
     */
    public void initService(){
        Iterator iter = services_table.values().iterator();
        while(iter.hasNext()){
            HiServiceDescription sd = (HiServiceDescription)iter.next();
            if(sd.getServiceMode()==HiServiceDescription.NORMAL_MODE){
				HiService hiservice = null;
				try{
					hiservice = 
						(HiService)Class.forName(sd.getServiceClassName()).newInstance();
				}catch(Exception e){
					System.err.println("Start service:"+sd.getServiceClassName()+"is Failed!!");
                }
                if(hiservice!=null){
                    hiservice.start(sd.getParams());
                    service.put(sd.getServiceName(),hiservice);
                }
            }
        }
    }
    public HiServiceDescription getServiceDescription(String servicename) {
        return (HiServiceDescription)services_table.get(servicename);
    }
    /**
     * Returns null when the engine node is unknown or has no transaction of that name.
     */
    public HiTransDescription getTransactionDescription(String enginenode, String transname) {
    	HashMap hm = (HashMap)trans_table.get(enginenode);
    	if(hm==null) return null;
    	return (HiTransDescription)hm.get(transname);
    }
    /**
     * A missing service.table is only reported, which leaves no services. Malformed XML is
     * rethrown unchecked and fails construction.
     */
    private void initServiceDescription() {
        InputStream is = PermissionUtils.getResouceAsStream("service.table");
        if (is == null) {
            System.err.println("Can not foid servce.profile!!");
        }else{
            SAXReader sax = new SAXReader();
            try {
                Document document = sax.read(is);
                Element root = document.getRootElement();
                // The path is absolute, so only service elements directly under a brinofen_api
                // root are read.
                List nodes = root.selectNodes("/brinofen_api/service");
                Element service = null;
                HiServiceDescription desc = null;
                for (Iterator iter = nodes.iterator(); iter.hasNext();) {
                    service = (Element)iter.next();
                    desc = new HiServiceDescription();
                    desc.setServiceName(service.elementTextTrim("name"));
                    desc.setServiceDescription(service.elementTextTrim("description"));
                    desc.setServiceClassName(service.elementTextTrim("class"));
                    // Only the exact text "lazy" selects LAZY_MODE; any other mode value, or none,
                    // starts the service eagerly.
                    desc.setServiceMode("lazy".equals(service.elementTextTrim("mode"))?HiServiceDescription.LAZY_MODE:HiServiceDescription.NORMAL_MODE);
                    HiServiceParam sp = new HiServiceParam();
                    List params = service.elements("param");
                    for (int i=0;i<params.size();i++){
                        Element param = (Element)params.get(i);
                        // Unlike the other fields, parameter names and values are not trimmed, so
                        // surrounding whitespace is kept.
                        sp.addParam(param.elementText("param_name"),param.elementText("param_value"));
                    }
                    desc.setParams(sp);
                    services_table.put(desc.getServiceName(), desc);
                }
            } catch (DocumentException e) {
                throw new RuntimeException(e);
            }

        }
        
    }
    /**
     * Reads sys.profile through this class's loader. A parse failure is only printed, so the
     * profile stays as first created.
     */
    private void initSysProfile() {
		InputStream is = Entironment.class.getClassLoader().getResourceAsStream("sys.profile");
        // Assigned before parsing, so getSysProfile has an object to query even when parsing
        // fails.
        sys_profile = new SysProfile();
   
        try {
            sys_profile.parse(is);
        } catch (ConfigureProfileException e){
            System.err.println("sys.profile configure Failed!!");
        }
        
    }
    public String getSysProfile(String key) {
        return sys_profile.getProfile(key);
    }
    public static void main(String[] args) {
        Entironment.getInstance();
    }
    public static Entironment getInstance() {
        if (entironment == null){
            entironment = new Entironment();
        }
        return entironment;
    }
    /**
     * An unknown name returns null, and so does a NORMAL_MODE service that failed to start. A
     * LAZY_MODE service is instantiated and started on first request and cached, so later calls
     * return the same object.
     */
    public HiService getService(String servicename) {
        Object o = service.get(servicename);
        if(o==null){
            HiServiceDescription sd = getServiceDescription(servicename);
            if(sd==null) return null;
            // A NORMAL_MODE service that is missing from the map failed at startup and is not
            // retried here.
            if(sd.getServiceMode()==HiServiceDescription.LAZY_MODE){
                HiService hiservice;
                try{
                    hiservice = (HiService)Class.forName(sd.getServiceClassName()).newInstance();
                    hiservice.start(sd.getParams());
                    service.put(sd.getServiceName(),hiservice);
                    return hiservice;
                }catch(Exception e){
                    System.err.println("Start service:"+sd.getServiceClassName()+"is Failed!!");
                }

            }
            return null;
        }
        return (HiService)o;
    }
    /**
     * A missing key, or any other failure, yields an empty string instead of an exception.
     */
    public String getResource(String key) {
        try{
            return bundle.getString(key);
        }catch(Exception e){
            return "";
        }
    }
    /**
     * Replaces $1..$n with values[0..n-1]; $1 does not match the start of $10. For example, "$1
     * paid $2" with {"A","5"} becomes "A paid 5". Each value is put in as it is, '$' and '\'
     * included.
     */
    public String getResource(String key,String[] values){
        try{
            String resource = bundle.getString(key);
            if(resource==null) return resource;
            // Placeholders are replaced in ascending order on the already-changed string. So if
            // the value put in for $1 contains $2, that $2 is replaced when i reaches 2. A null
            // values array or a null element ends in the empty string.
            for(int i=1;i<=values.length;i++){
                String name="\\$"+i+"(?![0-9])";
                resource = resource.replaceAll(name,java.util.regex.Matcher.quoteReplacement(values[i-1]));
            }
            return resource;
        }catch(Exception ex){
            return "";
        }
    }
}
