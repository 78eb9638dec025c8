/*
 * Reorders a host's IP list by measured reachability delay, probing in the background at most once
 * per expiry window per host. Callers get the list in its incoming order at once. The sorted order
 * is written to DnsDao when the race finishes, so later cache reads see it.
 */
package com.hihonor.hm.networkkit.strategies;

import com.hihonor.hm.httpdns.utils.HttpDnsLog;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.dns.DnsDao;
import dns2.CacheStrategy;
import network.util.NetworkLogger;

public class IpRaceStrategy implements CacheStrategy {
    /**
     * Start time of each host's latest race. A missing entry counts as 0, so a host's first call
     * with several IPs always starts a race.
     */
    private final ConcurrentHashMap<String, Long> lastRaceTimes = new ConcurrentHashMap<>();
    /**
     * The default window is 10 minutes and can be changed through setCacheExpiry with any time
     * unit.
     */
    private long cacheExpiryMillis = TimeUnit.MINUTES.toMillis(10);

    public List<String> getBestIps(String host, List<String> ips) {
        // A copy is returned so callers never share the list the background race reads.
        return new ArrayList<>(raceIps(host, ips));
    }

    public void setCacheExpiry(long duration, TimeUnit timeUnit) {
        this.cacheExpiryMillis = timeUnit.toMillis(duration);
    }

    private List<IpRaceTask> toRaceTasks(List<String> ips) {
        List<IpRaceTask> tasks = new ArrayList<>();
        for (String ip : ips) {
            tasks.add(new IpRaceTask(ip));
        }
        return tasks;
    }

    private List<String> raceIps(String host, List<String> originIps) {
        // An empty input returns an empty list, and a single IP is returned as a copy without
        // probing.
        if (originIps.size() == 0) {
            return Collections.emptyList();
        }

        List<String> result = new ArrayList<>(originIps);
        if (originIps.size() > 1) {
            Long lastRaceTime = lastRaceTimes.get(host);
            if (lastRaceTime == null) lastRaceTime = 0L;
            // Example with the 10-minute window: after a race at t there is none at t+5 min and a
            // new one at t+11 min. The time is stored before the thread starts, so calls made
            // after it is stored do not start another race.
            if (System.currentTimeMillis() - lastRaceTime > cacheExpiryMillis) {
                lastRaceTimes.put(host, System.currentTimeMillis());
                new Thread(() -> {
                    // One thread per IP, so all probes run at once; invokeAll waits for every
                    // probe before sorting.
                    ExecutorService executorService = Executors.newFixedThreadPool(result.size());
                    try {
                        List<Future<IpRaceResult>> futures = executorService.invokeAll(toRaceTasks(result));
                        List<IpRaceResult> tasks = new ArrayList<>();
                        for (Future<IpRaceResult> future : futures) {
                            tasks.add(future.get());
                        }
                        // Sorts by ascending delay. The sort is stable, so IPs with equal delay,
                        // including every 1000 ms failure, keep their incoming order.
                        Collections.sort(tasks);
                        // The reordered IPs go into a new list. Callers already hold copies,
                        // so the new order reaches them through DnsDao.updateIps.
                        List<String> raced = new ArrayList<>();
                        for (IpRaceResult task : tasks) {
                            raced.add(task.ip);
                        }
                        NetworkLogger.info("IPRace", "IP race done. update cache.");
                        DnsDao.getInstance().updateIps(host, raced);
                    } catch (ExecutionException executionException) {
                        HttpDnsLog.logFatal("IPRace", "getBestIp: " + executionException.getMessage(), executionException);
                    } catch (InterruptedException interruptedException) {
                        HttpDnsLog.logFatal("IPRace", "getBestIp: " + interruptedException.getMessage(), interruptedException);
                    } finally {
                        // Shut down on every path so the per-race pool's threads can exit.
                        executorService.shutdown();
                    }
                }).start();
            }
        }
        return result;
    }

    private static class IpRaceResult implements Comparable<IpRaceResult> {
        String ip;
        boolean reachable;
        long delayMs;

        @Override
        public int compareTo(IpRaceResult o) {
            return (int) (this.delayMs - o.delayMs);
        }
    }

    private static class IpRaceTask implements Callable<IpRaceResult> {
        private final String ip;

        public IpRaceTask(String ip) {
            this.ip = ip;
        }

        @Override
        public IpRaceResult call() {
            IpRaceResult result = new IpRaceResult();
            result.ip = this.ip;
            try {
                long begin = System.currentTimeMillis();
                // Each probe waits up to 1000 ms. An unreachable IP or an IOException is scored as
                // 1000 ms, so it sorts after any reachable IP that answered faster.
                boolean isReachable = InetAddress.getByName(ip).isReachable(1000);
                long dur = System.currentTimeMillis() - begin;
                result.reachable = isReachable;
                result.delayMs = (isReachable ? dur : 1000);
                NetworkLogger.info("IPRaceTask", "IP:" + ip + ",success:" + result.reachable + ",delayMs:" + result.delayMs);
            } catch (IOException e) {
                NetworkLogger.warning("IPRaceTask", "IP (" + ip + ") 竞速失败: " + e);
                result.reachable = false;
                result.delayMs = 1000;
            }
            return result;
        }
    }

}
