/*
 * Wraps a reward-video adapter and turns its callbacks into tracking marks, self-check reports and
 * UI-thread calls on a TorchAdRewardListener. The constructor looks up the MarkPointService,
 * registers a download relay and installs one AkRewardListener for show, click, close, reward and
 * video-status events. Show, click, close and the mapped video statuses each send a mark built
 * from the adapter's TkBean. When a caller listener is set, the matching caller callback is posted
 * to the UI thread. Show, click and close also report to the optional self_check service.
 * isAdShowed is the state the callbacks change, and it separates a first impression from repeated
 * ones.
 */
package com.ak.torch.core.ad.reward;

import android.app.Activity;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.view.View;

import com.ak.torch.base.config.Event;
import com.ak.torch.base.threadpool.task.Task;
import com.ak.torch.core.base.BaseService;
import com.ak.torch.core.listener.CoreDownloadListener;
import com.ak.torch.core.manager.AkSystem;
import com.ak.torch.core.services.adplaforms.ad.IRewardVideoAdapter;
import com.ak.torch.core.services.adplaforms.base.ICheckService;
import com.ak.torch.core.services.adplaforms.listener.AkRewardListener;
import com.ak.torch.core.services.adplaforms.listener.TorchAdRewardListener;
import com.ak.torch.core.services.markpoint.MarkPointService;

import java.util.concurrent.Callable;

public class TorchRewardVideoAd {
    final IRewardVideoAdapter mRewardVideoAdapter;
    MarkPointService mMarkPointService;
    TorchAdRewardListener mRewardListener;
    /**
     * Set on the first onAdShowed and never reset. For example, the first show of this instance
     * sends AdImpi and a second show sends AdImpiSlide.
     */
    boolean isAdShowed = false;
    private CoreDownloadListener<TorchRewardVideoAd, IRewardVideoAdapter> mCoreDownloadListener;


    /**
     * Every posting of a caller callback in this class checks this first, so with no listener set
     * no UI-thread task is posted.
     */
    final boolean hasListener() {
        return mRewardListener != null;
    }

    public TorchRewardVideoAd(IRewardVideoAdapter adapter) {
        mRewardVideoAdapter = adapter;
        // Looked up once here; the callbacks call this service without a null check, so it must be
        // registered before an ad is built.
        mMarkPointService = AkSystem.getService(MarkPointService.class);
        mCoreDownloadListener = new CoreDownloadListener<>(this);
        mRewardVideoAdapter.setDownloadListener(mCoreDownloadListener);
        mRewardVideoAdapter.setRewardAdListener(new AkRewardListener() {
            @Override
            public void onAdShowed(@Nullable View adView) {
                if (isAdShowed) {
                    //如果广告已经进行过展示，则发送再次展示打点
                    mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdImpiSlide).send();
                } else {
                    //如果广告没有进行过展示则标志位打为true
                    isAdShowed = true;
                    //发送项目所需打点
                    mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdImpi).send();
                }
                //判断外部是否设置回调
                if (hasListener()) {
                    // The caller's onAdShow runs on the UI thread, after the impression mark's
                    // send call has returned.
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            mRewardListener.onAdShow();
                            return null;
                        }
                    });
                }
                //自建统计上报
                BaseService mCheckService = AkSystem.getService("self_check");
                // The self_check service is optional; when it is not registered the report is
                // skipped. The last argument is the label for the event.
                if (mCheckService != null) {
                    ((ICheckService) mCheckService).check_AdEvent(mRewardVideoAdapter.getTorchAdSpaceId(),
                            mRewardVideoAdapter.getAdSourceSpaceId(),
                            mRewardVideoAdapter.getAdSourceId(),
                            "展示");
                }
            }

            @Override
            public void onAdClick(@Nullable View adView, @Nullable Point downPoint, @Nullable Point upPoint) {
                // The view and the down and up points are not used; a click always sends AdClick,
                // whatever those values are.
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdClick).send();
                if (hasListener()) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            mRewardListener.onAdClick();
                            return null;
                        }
                    });
                }
                //自建统计上报
                BaseService mCheckService = AkSystem.getService("self_check");
                if (mCheckService != null) {
                    ((ICheckService) mCheckService).check_AdEvent(mRewardVideoAdapter.getTorchAdSpaceId(),
                            mRewardVideoAdapter.getAdSourceSpaceId(),
                            mRewardVideoAdapter.getAdSourceId(),
                            "点击");
                }
            }

            @Override
            public void onAdClosed() {
                // Close sends its mark before the caller is told, so the mark goes out even if the
                // caller's onAdClose misbehaves on the UI thread.
                mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.AdClose).send();
                if (hasListener()) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            mRewardListener.onAdClose();
                            return null;
                        }
                    });
                }
                //自建统计上报
                BaseService mCheckService = AkSystem.getService("self_check");
                if (mCheckService != null) {
                    ((ICheckService) mCheckService).check_AdEvent(mRewardVideoAdapter.getTorchAdSpaceId(),
                            mRewardVideoAdapter.getAdSourceSpaceId(),
                            mRewardVideoAdapter.getAdSourceId(),
                            "关闭");
                }
            }

            // Progress updates send no mark and never reach the caller.
            @Override
            public void updateVideoProgress(int progress) {

            }

            @Override
            public void onReward() {
                // Reward sends no mark and no self-check report; it only forwards to the caller on
                // the UI thread.
                if (hasListener()) {
                    Task.callonUIThread(new Callable<Void>() {
                        @Override
                        public Void call() {
                            mRewardListener.onReward();
                            return null;
                        }
                    });
                }
            }

            @Override
            public void onVideoChanged(@Nullable View adView, @VideoStatus int status, int progress) {
                //发送项目所需打点
                switch (status) {
                    // Each status from 80 to 85 maps to one video mark; any other value falls to
                    // default and is ignored.
                    case 80:
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoImp).send();
                        break;
                    case 81:
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoStart).send();
                        break;
                    case 82:
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoPause).send();
                        break;
                    case 83:
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoContinue).send();
                        break;
                    case 84:
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoExit).send();
                        break;
                    case 85:
                        // Completion is the only video status that also notifies the caller,
                        // through onVideoComplete on the UI thread.
                        mMarkPointService.createMark(mRewardVideoAdapter.getTkBean(), Event.VideoComplete).send();
                        if (hasListener()) {
                            Task.callonUIThread(new Callable<Void>() {
                                @Override
                                public Void call() {
                                    mRewardListener.onVideoComplete();
                                    return null;
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }

        });
    }


    public void setRewardAdListener(TorchAdRewardListener listener) {
        // Read when each callback fires, so a listener set after construction, even during
        // playback, gets later events; null stops new caller tasks from being posted.
        mRewardListener = listener;
    }

    public boolean isReady() {
        // Readiness is whatever the adapter reports; show does not consult it.
        return mRewardVideoAdapter.isReady();
    }

    /**
     * 展示视频广告
     */
    public void show(Activity activity) {
        // Hands the activity to the adapter's onAdShow; the impression marks are sent later from
        // the onAdShowed callback, not here.
        mRewardVideoAdapter.onAdShow(activity);
    }

    public String getKey() {
        // This getter and the identity getters below it return the adapter's values unchanged.
        return mRewardVideoAdapter.getKey();
    }

    public String getAdSourceSpaceId() {
        return mRewardVideoAdapter.getAdSourceSpaceId();
    }

    public String getTorchAdSpaceId() {
        return mRewardVideoAdapter.getTorchAdSpaceId();
    }


    public int getAdSourceId() {
        return mRewardVideoAdapter.getAdSourceId();
    }

    public String getAdSourceName() {
        return mRewardVideoAdapter.getAdSourceName();
    }

    public String getAdSourceIcon() {
        return mRewardVideoAdapter.getAdSourceIcon();
    }
}
