/*
 * Joining takes effect at once, ignores the reason and creates an unknown group; failures report
 * 6014 or 10007.
 */
package com.tencent;

/** Stand-in for Tencent TIM: joining and leaving groups (chat rooms), held by IMService. */
public class TIMGroupManager {
	private final TIMManager manager;

	private TIMGroupManager(TIMManager manager) {
		this.manager = manager;
	}

	public static TIMGroupManager getInstance() {
		return new TIMGroupManager(TIMManager.getInstance());
	}

	public static TIMGroupManager getInstanceById(String identifier) {
		return new TIMGroupManager(TIMManager.getInstanceById(identifier));
	}

	public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
		answer(IMService.join(manager.getLoginUser(), groupId), cb);
	}

	public void quitGroup(String groupId, TIMCallBack cb) {
		answer(IMService.quit(manager.getLoginUser(), groupId), cb);
	}

	private static void answer(final int code, final TIMCallBack cb) {
		if (cb != null) {
			IMService.post(() -> {
				if (code == 0) {
					cb.onSuccess();
				} else {
					cb.onError(code, code == 6014 ? "not logged in" : "not a group member");
				}
			});
		}
	}
}
