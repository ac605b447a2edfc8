package app.codec;

import java.util.concurrent.LinkedBlockingQueue;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to the advertising-id service: hands the service's binder to the thread that waits in
 * getBinder().
 */
class AdvertisingServiceConnection implements ServiceConnection
{
	/**
	 * Capacity 1 holds the binder until getBinder() takes it. A second connect blocks in put()
	 * until the first binder is taken.
	 */
	private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<IBinder>(1);
	private boolean retrieved = false;

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		try { queue.put(service); } catch (InterruptedException e) {}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}

	/**
	 * Blocks until the service is connected; the binder is handed over once.
	 */
	public IBinder getBinder() throws InterruptedException
	{
		// Only one caller may take the binder. After the take the queue is empty, so a second
		// take() would wait for another connection.
		if (retrieved) throw new IllegalStateException("binder already taken");
		retrieved = true;
		return queue.take();
	}
}
