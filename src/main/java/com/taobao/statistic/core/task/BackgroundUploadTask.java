/*
 * Starts an upload of collected data when the page-event chain runs. If the config asks for
 * in-process upload, a new thread creates a DataUploader, uploads, destroys it, and the method
 * returns. Otherwise, under the uploader's commit lock, each handler key is written as "SRV" into
 * the service-lock store and committed. Then the Yolanda service is started with the upload URL,
 * the resource identifier and the log and delay flags. Just before the start, the current time is
 * stamped under "ISYRunning" in the common store.
 */
package com.taobao.statistic.core.task;

import android.content.ComponentName;
import android.content.Intent;

import com.pnf.dex2jar;
import com.taobao.statistic.core.Logger;
import com.taobao.statistic.core.SdkRuntime;
import com.taobao.statistic.core.store.CommitStore;
import com.taobao.statistic.module.data.DataUploader;
import com.taobao.statistic.module.data.Yolanda;

import java.util.List;

import org.garnevio.android.library.flow.FlowNode;

public class BackgroundUploadTask extends FlowNode
{
	private SdkRuntime runtime = null;
	public BackgroundUploadTask(SdkRuntime runtime)
	{
		this.runtime = runtime;
	}
	@Override
	public boolean validate(Object params)
	{
		return true;
	}
	@Override
	public void execute()
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		if (runtime.getConfig().isUploadInProcess())
		{
			try
			{
				Thread t = new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						dex2jar.record(dex2jar.isActive() ? 1 : 0);
						DataUploader uploader = DataUploader.create(runtime);
						// DataUploader.create can return null; the thread then ends without
						// uploading or destroying anything.
						if (uploader == null) return;
						uploader.upload();
						uploader.destroy();
					}
				});
				t.start();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Returning here keeps the in-process path from also marking keys or starting the
			// service.
			return;
		}
		CommitStore pageAmdcStore = runtime.getStoreManager().getServiceLockStore();
		if (pageAmdcStore != null)
		{
			DataUploader uploader = runtime.getDataUploader();
			if (uploader != null)
			{
				// Holding the uploader's commit lock keeps the key marking and the commit from
				// interleaving with any other code that synchronizes on the same lock.
				synchronized (uploader.getCommitLock())
				{
					uploader.markServiceRunning();
					List<String> resourceIdentifiers = runtime.getHandlerRegistry().listHandlerKeys(
							DataUploader.getHandlerFilter(runtime.getStoreManager()));
					// The store is written and committed only when at least one key is found; a
					// null or empty list leaves it untouched.
					if (resourceIdentifiers != null && resourceIdentifiers.size() > 0)
					{
						for (String rid : resourceIdentifiers)
						{
							pageAmdcStore.putString(rid, "SRV");
							Logger.i(2, "ServiceLock", "Commit:" + rid);
						}
						pageAmdcStore.commit();
					}
				}
			}
		}
		try
		{
			startUploadService(runtime.getUrlConfig().getUploadUrl());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	private void startUploadService(String uploadUrl)
	{
		dex2jar.record(dex2jar.isActive() ? 1 : 0);
		Intent intent = new Intent(runtime.getContext(), Yolanda.class);
		intent.putExtra("url", uploadUrl);
		intent.putExtra("resourceIdentifier", runtime.getConfig().getResourceIdentifier());
		if (runtime.getDebugConfig().isLogEnabled())
		{
			intent.putExtra("isDev", runtime.getDebugConfig().isDev());
		}
		if (runtime.getDebugConfig().isLogEnabled())
		{
			intent.putExtra("logSwitch", true);
		}
		else
		{
			intent.putExtra("logSwitch", false);
		}
		if (runtime.getConfig().isDelayUpload())
		{
			intent.putExtra("delay", true);
		}
		CommitStore globalPPC = runtime.getStoreManager().getCommonStore();
		if (globalPPC != null)
		{
			// Stores the start time in milliseconds and commits it before startService is called.
			globalPPC.putLong("ISYRunning", System.currentTimeMillis());
			globalPPC.commit();
			Logger.i(2, "BackgroundUpload", "set ISYRunning=true");
		}
		ComponentName success = runtime.getContext().startService(intent);
		// startService returns null when no matching service can be started; that case is only
		// logged and nothing is retried.
		if (success == null)
		{
			Logger.i(2, "BackgroundUpload", "Start Upload Service Fail.");
		}
	}
}
