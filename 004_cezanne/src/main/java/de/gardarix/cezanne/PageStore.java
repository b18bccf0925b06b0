package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A message channel kept below a directory. {@link PendingRequest}s subscribe
 * to it by their topic; sent {@link Response}s are queued until a
 * {@link PageWorker} hands them to the subscribers of their topic.
 */
@CodeGroup("cezanne-core")
public class PageStore {

	/** A queued message. */
	protected static class Message {
		protected final String topic;
		protected final Response response;

		protected Message(String topic, Response response) {
			this.topic = topic;
			this.response = response;
		}
	}

	protected final File root;
	protected File directory;
	/**
	 * The map and its lists are guarded by synchronizing on subscribers; the blocking queue needs
	 * no lock.
	 */
	protected final Map<String, List<PendingRequest>> subscribers = new HashMap<String, List<PendingRequest>>();
	protected final BlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();
	protected volatile boolean open;

	public PageStore(String path) {
		this.root = new File(path);
	}

	/**
	 * Opens the store, creating its directory if needed.
	 *
	 * @param name the name of the store's directory below the path
	 * @throws IOException if the directory cannot be created
	 */
	public void initialize(String name) throws IOException {
		// A null or empty name uses the root directory itself.
		directory = (name == null || name.length() == 0) ? root : new File(root, name);
		// An existing directory is accepted; if mkdirs fails, the IOException carries the path.
		if (!directory.isDirectory() && !directory.mkdirs()) {
			throw new IOException(directory.getPath());
		}
		open = true;
	}

	public void terminate() {
		open = false;
		// Messages still queued are dropped, not delivered.
		queue.clear();
		synchronized (subscribers) {
			subscribers.clear();
		}
	}

	public boolean isOpen() {
		return open;
	}

	public File getDirectory() {
		return directory;
	}

	public void subscribe(PendingRequest request) throws IOException {
		checkOpen();
		synchronized (subscribers) {
			List<PendingRequest> list = subscribers.get(request.getTopic());
			if (list == null) {
				list = new ArrayList<PendingRequest>();
				subscribers.put(request.getTopic(), list);
			}
			// A request is kept at most once per topic, compared by equals.
			if (!list.contains(request)) {
				list.add(request);
			}
		}
	}

	/**
	 * Unsubscribing does not check whether the store is open, so it still works after terminate.
	 */
	public void unsubscribe(PendingRequest request) throws IOException {
		synchronized (subscribers) {
			List<PendingRequest> list = subscribers.get(request.getTopic());
			if (list != null) {
				list.remove(request);
				// An empty list is removed, so the map keeps no topic without subscribers.
				if (list.isEmpty()) {
					subscribers.remove(request.getTopic());
				}
			}
		}
	}

	public void send(PendingRequest request, Response response) throws IOException {
		checkOpen();
		// The message goes to the topic of the sending request, which includes that request if it
		// is subscribed.
		queue.add(new Message(request.getTopic(), response));
	}

	/**
	 * Hands the next queued message to the subscribers of its topic.
	 *
	 * @param timeout how long to wait for a message, in milliseconds
	 * @return whether a message was delivered
	 * @throws InterruptedException if interrupted while waiting
	 */
	public boolean deliverNext(long timeout) throws InterruptedException {
		// This waits at most timeout milliseconds and returns false if nothing arrived.
		Message message = queue.poll(timeout, TimeUnit.MILLISECONDS);
		if (message == null) {
			return false;
		}
		PendingRequest[] targets;
		synchronized (subscribers) {
			List<PendingRequest> list = subscribers.get(message.topic);
			if (list == null) {
				// A message whose topic has no subscribers is consumed and lost, yet counts as
				// delivered.
				return true;
			}
			// A copy is taken under the lock and delivered outside it, so deliver may subscribe or
			// unsubscribe without changing the list being iterated.
			targets = list.toArray(new PendingRequest[list.size()]);
		}
		for (PendingRequest target : targets) {
			target.deliver(message.response);
		}
		return true;
	}

	protected void checkOpen() throws IOException {
		if (!open) {
			// Before initialize the directory is null, and the message reads "null".
			throw new IOException(String.valueOf(directory));
		}
	}
}
