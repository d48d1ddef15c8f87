/*
 * Stand-in for the magazine store's servers, which cannot be had here: the catalogue API, the
 * web shop (cart, billing page), the sign-in page, the shelf and subscription API, feedback and
 * the reader's page service. It serves them on 127.0.0.1 from its own data file
 * (stubs/server/store.json) and what the app sends; the serving is in Store.
 *
 * Billing is not rebuilt: checkout answers unpaid unless a test calls setCheckoutPaid(true).
 */
package com.ralvotor.storestub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The running store stand-in, as tests and the start see it. Robolectric loads this class once
 * per sandbox, so the running server's hooks are kept as plain JDK objects in the system
 * properties, where every copy of the class finds the same server.
 */
public final class StoreServer {

	private static final String RUNNING = "com.ralvotor.storestub.running.";

	private final Map<String, Object> hooks;

	private StoreServer(Map<String, Object> hooks) {
		this.hooks = hooks;
	}

	/** Starts the stand-in on 127.0.0.1:port, or returns the one already running there. */
	@SuppressWarnings("unchecked")
	public static StoreServer start(int port) {
		synchronized (System.getProperties()) {
			Object running = System.getProperties().get(RUNNING + port);
			if (running == null) {
				running = new Store(port).hooks();
				System.getProperties().put(RUNNING + port, running);
			}
			return new StoreServer((Map<String, Object>) running);
		}
	}

	public void stop() {
		synchronized (System.getProperties()) {
			System.getProperties().remove(RUNNING + port());
			((Runnable) hooks.get("stop")).run();
		}
	}

	public int port() {
		return (Integer) hooks.get("port");
	}

	/** The billing stand-in's answer: paid moves the cart into the account's purchases at checkout. */
	public void setCheckoutPaid(boolean paid) {
		((AtomicBoolean) hooks.get("paid")).set(paid);
	}

	/** The feedback posted so far, each with the form's fields feedback_msg, user_email, detail. */
	@SuppressWarnings("unchecked")
	public List<Map<String, String>> feedback() {
		List<Map<String, String>> sent = (List<Map<String, String>>) hooks.get("feedback");
		synchronized (sent) {
			return new ArrayList<>(sent);
		}
	}

	/** Back to the data file: its purchases, subscriptions and feed; empty cart, unpaid, no feedback. */
	public void reset() {
		((Runnable) hooks.get("reset")).run();
	}
}
