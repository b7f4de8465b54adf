/*
 * Callbacks for a topic list to report whether its empty-state notice should show and which topic
 * id the user chose.
 */
package com.galriren.galriren.topicProvider.listTopic;

public interface OnTopicAdapterListener {
	void onNoItemFound(boolean isVisible);

	void onTopicItemSelected(int id);
}
