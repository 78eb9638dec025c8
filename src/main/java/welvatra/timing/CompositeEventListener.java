/*
 * Fans out every OkHttp call lifecycle event to a list of wrapped listeners and then to the base
 * EventListener implementation. The nested factory builds, for each Call, one listener from each
 * wrapped factory and bundles them into a new composite, so every call gets its own composite and
 * its own list. Events reach listeners in list order. Nothing catches exceptions, so a listener
 * that throws stops delivery to the listeners after it and skips the super call. A null or empty
 * list is tolerated, and then only the super call runs.
 */
package welvatra.timing;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Forwards every event to each of the wrapped listeners.
 */
public class CompositeEventListener extends EventListener {

    /**
     * Held by reference rather than copied, so later changes the caller makes to this list show up
     * in later events; it may be null.
     */
    private final List<EventListener> listeners;

    /**
     * Null and empty are both accepted; in either case each override just forwards to super.
     */
    public CompositeEventListener(List<EventListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void cacheConditionalHit(Call call, Response response) {
        // The same guard-and-loop pattern repeats in every override: skip when the list is null or
        // empty, otherwise call each listener's matching method with the same arguments, in list
        // order. A null element in the list would throw NullPointerException at this point.
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.cacheConditionalHit(call,response);
            }
        }
        // Super runs after all wrapped listeners, so the base implementation always sees the event
        // last.
        super.cacheConditionalHit(call, response);
    }

    @Override
    public void cacheHit(Call call, Response response) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.cacheHit(call,response);
            }
        }
        super.cacheHit(call, response);
    }

    @Override
    public void cacheMiss(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.cacheMiss(call);
            }
        }
        super.cacheMiss(call);
    }

    @Override
    public void callEnd(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.callEnd(call);
            }
        }
        super.callEnd(call);
    }

    /**
     * The same IOException instance goes to every listener; because the method returns nothing, no
     * listener can suppress or replace it for the others.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.callFailed(call,ioe);
            }
        }
        super.callFailed(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.callStart(call);
            }
        }
        super.callStart(call);
    }

    @Override
    public void canceled(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.canceled(call);
            }
        }
        super.canceled(call);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.connectEnd(call,inetSocketAddress,proxy,protocol);
            }
        }
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
    }

    /**
     * All five arguments are forwarded unchanged, including the exception, so each listener sees
     * the same failed attempt.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            }
        }
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.connectStart(call,inetSocketAddress,proxy);
            }
        }
        super.connectStart(call, inetSocketAddress, proxy);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.connectionAcquired(call,connection);
            }
        }
        super.connectionAcquired(call, connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.connectionReleased(call,connection);
            }
        }
        super.connectionReleased(call, connection);
    }

    /**
     * Every listener receives the same list reference, so a listener that modifies it changes what
     * later listeners and super see.
     */
    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.dnsEnd(call,domainName,inetAddressList);
            }
        }
        super.dnsEnd(call, domainName, inetAddressList);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.dnsStart(call,domainName);
            }
        }
        super.dnsStart(call, domainName);
    }

    /**
     * As with the DNS list, the proxies list is shared by reference across all listeners and
     * super.
     */
    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.proxySelectEnd(call,url,proxies);
            }
        }
        super.proxySelectEnd(call, url, proxies);
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.proxySelectStart(call,url);
            }
        }
        super.proxySelectStart(call, url);
    }

    /**
     * The byte count is passed through as is; the composite does not sum or adjust counts across
     * listeners.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.requestBodyEnd(call,byteCount);
            }
        }
        super.requestBodyEnd(call, byteCount);
    }

    @Override
    public void requestBodyStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.requestBodyStart(call);
            }
        }
        super.requestBodyStart(call);
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.requestFailed(call,ioe);
            }
        }
        super.requestFailed(call, ioe);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.requestHeadersEnd(call,request);
            }
        }
        super.requestHeadersEnd(call, request);
    }

    @Override
    public void requestHeadersStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.requestHeadersStart(call);
            }
        }
        super.requestHeadersStart(call);
    }

    /**
     * Same pass-through as the request body count: each listener sees the identical byteCount.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.responseBodyEnd(call,byteCount);
            }
        }
        super.responseBodyEnd(call, byteCount);
    }

    @Override
    public void responseBodyStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.responseBodyStart(call);
            }
        }
        super.responseBodyStart(call);
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.responseFailed(call,ioe);
            }
        }
        super.responseFailed(call, ioe);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.responseHeadersEnd(call,response);
            }
        }
        super.responseHeadersEnd(call, response);
    }

    @Override
    public void responseHeadersStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.responseHeadersStart(call);
            }
        }
        super.responseHeadersStart(call);
    }

    @Override
    public void satisfactionFailure(Call call, Response response) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.satisfactionFailure(call,response);
            }
        }
        super.satisfactionFailure(call, response);
    }

    /**
     * The handshake object is shared by reference across all listeners and super, like the other
     * event arguments.
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.secureConnectEnd(call,handshake);
            }
        }
        super.secureConnectEnd(call, handshake);
    }

    @Override
    public void secureConnectStart(Call call) {
        if(listeners!=null && !listeners.isEmpty()) {
            for(EventListener l : listeners) {
                l.secureConnectStart(call);
            }
        }
        super.secureConnectStart(call);
    }


    /**
     * Factory to install on the client so that each new Call gets a composite built from several
     * per-call listener factories.
     */
    public static class CompositeEventListenerFactory implements Factory {

        /**
         * Stored by reference and may be null; a null or empty list yields composites with no
         * wrapped listeners.
         */
        private List<Factory> factories;
        public CompositeEventListenerFactory(List<Factory> factories) {
            this.factories = factories;
        }

        @Override
        public EventListener create(Call call) {
            // A new list is built on every create call, so the composite's list is never shared
            // between calls.
            List<EventListener> eventListeners = new ArrayList<>();
            if(factories!=null && !factories.isEmpty()) {
                for(Factory f : factories) {
                    // Results are added even if a factory returns null, which would later make the
                    // composite throw on the first event. Factory order here fixes the delivery
                    // order of events.
                    eventListeners.add(f.create(call));
                }
            }
            // For example, with two factories, each call gets a composite holding two listeners,
            // and callStart reaches the first factory's listener, then the second's, then super.
            return new CompositeEventListener(eventListeners);
        }
    }
}
