/*
 * Listens for DNS events and turns them into analytics reports. A service failure is sent at once
 * with the cache entry's details, and both failures and analysis events add to per-host counters
 * kept in a private SharedPreferences file. The stored state is one JSON string per host, a
 * host_list set and a start_timestamp. When the reporting period has passed, recordAndSubmit sends
 * one summary per host with nonzero counts, resets those hosts to "{}" and restarts the period.
 * The recording methods are synchronized on the instance, so within one reporter their
 * read-modify-write of the preferences does not interleave.
 */
package dns.reporter;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.hm.common.report.BaseReportEvent;
import com.hihonor.hm.common.report.ReporterRegistry;
import com.hihonor.hm.common.report.TrackReporter;
import com.hihonor.hm.networkkit.strategies.SubnetMaskProvider;

import network.util.NetworkLogger;

import cache.CacheEntry;
import dns3.DnsEvent;
import dns3.DnsEventListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsReporter implements DnsEventListener{
    private final TrackReporter reporter;
    private final SharedPreferences prefs;
    private final long cacheDurationMillis;
    private final String appId;

    /**
     * Uses a 10-day reporting period.
     */
    public DnsReporter(Context context){
        this(context,10);
    }

    public DnsReporter(Context context,int cacheDays){
        this(context,cacheDays,null);
    }

    /**
     * Non-positive cacheDays fall back to 10; for example, 3 gives 259,200,000 ms. Counters go to
     * the "dns_reporter" preferences file, opened in private mode (0) from the application
     * context.
     */
    public DnsReporter(Context context,int cacheDays,String collectUrl){
        this.reporter=ReporterRegistry.getInstance(context,"DnsStrategy");
        if(collectUrl!=null){
            ReporterRegistry.updateCollectUrl(collectUrl);
        }
        if(cacheDays<=0){
            cacheDays=10;
        }
        this.cacheDurationMillis= TimeUnit.DAYS.toMillis((long)cacheDays);
        this.prefs=context.getApplicationContext().getSharedPreferences("dns_reporter",0);
        this.appId=context.getPackageName();
    }

    /**
     * Builds the failure event fields in insertion order. success is "1" when the entry has tags,
     * and network_type becomes "null" when extraParams lacks that key.
     */
    private LinkedHashMap<String,String>buildEventParams(CacheEntry entry,Map<String,Object> extraParams){
        LinkedHashMap<String,String> params=new LinkedHashMap<>();
        params.put("app_id",this.appId);
        params.put("host",entry.getKey());
        params.put("analysis_type",String.valueOf(entry.getVersion()));
        params.put("success",entry.hasTags()?"1":"0");
        params.put("network_type",String.valueOf(extraParams.get("network_type")));
        params.put("subnet_mask",SubnetMaskProvider.getSubnetMask());
        params.put("is_cache",String.valueOf(entry.getPinnedFlag()));
        return params;
    }

    /**
     * Adds one to the counter chosen by the entry version: 2 picks http_count, 3 picks
     * alternate_count, and anything else picks local_count. For example, {"http_count":4} with
     * type 2 becomes {"http_count":5}, and a missing key counts up from 0.
     */
    private JSONObject incrementCount(String payload,int type)throws JSONException{
        JSONObject json=new JSONObject(payload);
        if(type==2){
            json.put("http_count",json.optLong("http_count",0L)+1);
        }else if(type==3){
            json.put("alternate_count",json.optLong("alternate_count",0L)+1);
        }else{
            json.put("local_count",json.optLong("local_count",0L)+1);
        }
        return json;
    }

    /**
     * Sends one report per listed host, covering the time from the stored start to now. Hosts
     * still at "{}" or with a zero total are skipped and never reach the reset. host_list itself
     * is kept, so hosts stay listed after their counters are reset.
     */
    private synchronized void submitRecords(){
        Set<String> hosts=this.prefs.getStringSet("host_list", Collections.<String>emptySet());
        if(hosts==null||hosts.isEmpty()){
            return;
        }
        long startTime=this.prefs.getLong("start_timestamp",0L);
        long endTime=System.currentTimeMillis();
        for(String host:hosts){
            String payload=this.prefs.getString(host,"{}");
            if(payload==null||"{}".equals(payload)){
                continue;
            }
            // On a parse failure the code falls through to the reset after the catch, so that
            // host's counts are dropped.
            try{
                JSONObject json=new JSONObject(payload);
                long httpCount=json.optLong("http_count",0L);
                long localCount=json.optLong("local_count",0L);
                long alternateCount=json.optLong("alternate_count",0L);
                // For example, http 2, local 5 and alternate 1 give a count of 8; alternate_count
                // is not sent as a field of its own.
                long totalCount=httpCount+localCount+alternateCount;
                if(totalCount==0L){
                    continue;
                }
                LinkedHashMap<String,String> params=new LinkedHashMap<>();
                params.put("app_id",this.appId);
                params.put("host",host);
                params.put("count",totalCount+"");
                params.put("http_count",httpCount+"");
                params.put("local_count",localCount+"");
                params.put("start_timestamp",startTime+"");
                params.put("end_timestamp",endTime+"");
                this.reporter.onEventNow(new BaseReportEvent("885601010002",params));
            }catch(JSONException e){
                NetworkLogger.warning("HADataReporter","Submit DNS records error:"+e.getMessage());
            }
            // Reset the host's counters once they have been handled
            this.prefs.edit().putString(host,"{}").apply();
        }
    }

    /**
     * Adds the host to host_list if it is new, then bumps its counter. The stored set is copied
     * before adding because a set returned by getStringSet must not be modified.
     */
    private synchronized void record(CacheEntry entry){
        if(entry==null){
            return;
        }
        String host=entry.getKey();
        int type=entry.getVersion();
        Set<String> hosts=this.prefs.getStringSet("host_list",Collections.<String>emptySet());
        Objects.requireNonNull(hosts);
        Set<String> hostSet=new HashSet<>(hosts);
        if(!hostSet.contains(host)){
            hostSet.add(host);
            this.prefs.edit().putStringSet("host_list",hostSet).apply();
        }
        // A host added just now has no payload yet and starts from "{}".
        String payload=this.prefs.getString(host,"{}");
        if(payload==null){
            return;
        }
        try{
            JSONObject updated=incrementCount(payload,type);
            this.prefs.edit().putString(host,updated.toString()).apply();
        }catch(JSONException e){
            NetworkLogger.warning("HADataReporter","Report DNS error:"+e.getMessage());
        }
    }

    /**
     * The first call sets start_timestamp, whose stored value is 0 until then. With a 10-day
     * window, an event 11 days after the start is recorded, the totals are submitted, and the
     * window restarts at the current time.
     */
    private synchronized void recordAndSubmit(CacheEntry entry){
        long startTime=this.prefs.getLong("start_timestamp",0L);
        if(startTime==0L){
            startTime=System.currentTimeMillis();
            this.prefs.edit().putLong("start_timestamp",startTime).apply();
        }
        // Submit the collected counts once the reporting period has elapsed
        if(this.cacheDurationMillis<=System.currentTimeMillis()-startTime){
            // Recording before submitting puts this event into the totals being sent.
            record(entry);
            submitRecords();
            // The new start is taken after the submission, so later events count toward the next
            // period.
            this.prefs.edit().putLong("start_timestamp",System.currentTimeMillis()).apply();
        }else{
            record(entry);
        }
    }

    /**
     * Events without an entry or extra params are ignored. DNS_SERVICE_FAILURE is sent at once as
     * its own event and also counted, ANALYSIS is only counted, and other events do nothing.
     */
    @Override
    public void onDnsEvent(DnsEvent event,CacheEntry entry,Map<String,Object> extraParams){
        if(entry==null||extraParams==null){
            return;
        }
        switch(event){
            case DNS_SERVICE_FAILURE:
                reporter.onEventNow(new BaseReportEvent("885601010001",buildEventParams(entry,extraParams)));
                recordAndSubmit(entry);
                return;
            case ANALYSIS:
                recordAndSubmit(entry);
                return;
            default:
        }
    }


}
