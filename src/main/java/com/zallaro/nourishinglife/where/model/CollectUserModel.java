package com.zallaro.nourishinglife.where.model;

/**
 * One follower of an activity, an entry of CollectUserListModel's data. No caller reads a
 * follower's fields, so none are mapped.
 */
public class CollectUserModel {
}
