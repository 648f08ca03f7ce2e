package com.zallaro.nourishinglife.common.constant;

import android.os.Environment;

/**
 * Holds only static constants and nested holder classes. It is final and never instantiated, so
 * every value is read as Constants.X or through a nested class.
 */
public final class Constants {

	/**
	 * Built once, when the class is first loaded, from the external storage root. A later change
	 * of storage state does not update it. The trailing slash lets callers append a file name
	 * directly.
	 */
	public final static String FILE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/zjcs/";

	// task command
	public final static class Command {
		/** get qiniu video upload token */
		public final static int UPLOAD_TOKEN = 3000;
		/** get qiniu topic image upload token */
		public final static int PUBLISH_TOPIC_UPLOAD_TOKEN = 3001;
		/** get qiniu topic image upload token */
		public final static int REPLY_TOPIC_UPLOAD_TOKEN = 3002;
		/** get qiniu topic all reply image upload token */
		public final static int ALL_REPLY_TOPIC_UPLOAD_TOKEN = 3003;
		/** download traffic add image */
		public final static int DOWNLOAD_TRAFFIC_FILE = 3004;
		/** download traffic audio */
		public final static int DOWNLOAD_TRAFFIC_AUDIO = 3005;
		/** upload image */
		public final static int UPLOAD_IMAGE = 3006;

		/** -- 圈子 */
		public final static int CIRCLE = 1000;
		/** 主题列表 */
		public final static int TOPIC_LIST = 1001;
		/** 话题发布 */
		public final static int TOPIC_PUBLISH = 1002;
		/** 话题收藏 */
		public final static int TOPIC_COLLECTION = 1003;
		/** 取消收藏 */
		public final static int TOPIC_CANCEL = 1004;
		/** 我话题列表 */
		public final static int MY_TOPIC_LIST = 1017;
		/** 话题专题列表 */
		public final static int SUBJECT_LIST = 1005;
		/** 专题话题列表 */
		public final static int TOPIC_SUBJECT_LIST = 1011;
		/** 话题详情 */
		public final static int TOPIC_DETAIL = 1006;
		/** 话题评论 */
		public final static int TOPIC_COMMENT = 1008;
		/** 评论的评论 */
		public final static int TOPIC_COMMENT_TO_COMMENT = 1009;
		/** 话题回复 */
		public final static int TOPIC_REPLY = 1007;
		/** 话题回复详细 */
		public final static int TOPIC_REPLY_DETAIL = 1013;
		/** 话题评论详细 */
		public final static int TOPIC_COMMENT_DETAIL = 1014;
		/** 首页列表更多 */
		public final static int TOPIC_MORE_LIST = 1010;
		/** 专题详情 */
		public final static int TOPIC_SUBJECT_DETAIL = 1012;
		/** 话题举报 */
		public final static int TOPIC_REPORT = 1015;
		/** all 回复举报 */
		public final static int TOPIC_REPLY_REPORT = 1016;
		/** all 回复评论列表 */
		public final static int TOPIC_ALL_REPLY_COMMENT_TO_COMMENT = 1018;
		/** all comment of reply */
		public final static int TOPIC_ALL_REPLY_COMMENT = 1019;
		/** all 回复，回复 */
		public final static int TOPIC_ALL_REPLY_REPLY = 1020;
		/** all 回复的评论详情 */
		public final static int TOPIC_ALL_COMMENT_DETAIL = 1021;
		/** all 回复回复详细 */
		public final static int TOPIC_REPLY_DETAIL2 = 1022;
		/** 我的评论详情 */
		public final static int TOPIC_COMMENT_DETAIL2 = 1023;
		/** 添加回复中，回复的更多点击进入的详情页 */
		public final static int TOPIC_ALL_COMMENT_DETAIL2 = 1024;

		/** -- 主页广告 */
		/** top adv */
		public final static int MAIN_TOP_ADV = 5000;
		/** grid adv */
		public final static int MAIN_GRID_ADV = 5001;
		/** bottom adv */
		public final static int MAIN_BOTTOM_ADV = 5002;

		/** -- system task */
		/** splash screen */
		public final static int SPLASH_SCREEN = 4000;
		/** download splash screen */
		public final static int DOWNLOAD_SPLASH_SCREEN = 4001;
	}

	/**
	 * Broadcast action strings. A sender and its receivers must use the same constant, so changing
	 * a value silently disconnects every receiver registered for the old string. Two constants
	 * that share one value reach the same receivers.
	 */
	public final static class Action {

		/**
		 * A custom action string, not a platform intent action, so it only matches receivers that
		 * use this exact constant.
		 */
		public final static String CALL = "com.intent.action.new_outgoing_call";
		/**
		 * Like CALL, this matches only receivers registered with this exact string.
		 */
		public final static String IDLE = "com.intent.action.idle";
		/**
		 * Network error broadcast. It is separate from HTTP_GLOBAL_ERROR below, so a receiver
		 * listening for one does not see the other.
		 */
		public final static String NET_ERROR = "com.net.error.action";
		/** http global error */
		public final static String HTTP_GLOBAL_ERROR = "com.http.error.action";
		/** 会话过期 token overdue */
		public final static String TOKENOVERDUE = "com.token.overdue.action";
		/** 话题不存在 topic is not exist */
		public final static String TOPIC_NOT_EXIST = "com.topic.not.exist.action";
		/** all reply topic is not exist */
		public final static String TOPIC_NOT_EXIST_IN_ALL_REPLY = "com.topic.not.exist.in.reply.action";
		/** 圈子 */
		public final static String NOT_FOUND_CYCLE = "com.notfound.cycle.action";
		/** -- 话题主题 */
		/** 圈子 */
		public final static String CIRCLE = "com.circle.action";
		/** 话题列表 */
		public final static String TOPIC_LIST = "com.toptopic.action";
		/** 我的话题列表 */
		public final static String MY_TOPIC_LIST = "com.mytopic.action";
		/** 专题 logo */
		public final static String SUBJECT_LOGO = "com.subject.logo.action";
		/** 圈子 logo */
		public final static String CIRCLE_LOGO = "com.circle.logo.action";
		/** 话题评论详情 */
		public final static String TOPIC_COMMENT_DETAIL2 = "com.topic.comment.detail.action2";
		/** 话题回复详情 */
		public final static String TOPIC_REPLY_DETAIL2 = "com.topic.reply.detail2.action";
		/** -- request token */
		/** apply upload token successfully, */
		public final static String APPLY_UPLOADTOKEN_SUCCESS = "com.upload.token.action";
		/** apply publish topic upload token successfully, */
		public final static String PUBLISH_UPLOADTOKEN_SUCCESS = "com.publish.upload.token.action";
		/** apply reply topic upload token successfully */
		public final static String REPLY_UPLOADTOKEN_SUCCESS = "com.reply.upload.token.action";
		/** apply reply topic upload token successfully in all reply */
		public final static String REPLY_UPLOADTOKEN_SUCCESS_IN_ALL_REPLY = "com.reply.upload.token.in.all.reply.action";

		/** -- play */
		/** traffic list playing */
		public final static String TRAFFIC_PLAYING = "com.traffic.playing.action";
		/** local traffic was playing */
		public final static String PLAY_LOCAL_TRAFFIC = "com.play.local.traffic.action";
		/** traffic change new play */
		public final static String TRAFFIC_NEW_PLAY = "com.traffic.new.play.action";
		/** play online traffic */
		public final static String PLAY_ONLINE_TRAFFIC = "com.play.online.traffic.action";
		/** new traffic play online */
		public final static String TRAFFIC_NEW_PLAY_ONLINE = "com.traffic.new.play.online.action";
		/** stop current local media */
		public final static String STOP_MEDIA = "com.stop.media.action";
		/** tip traffic, current traffic state changed, play or stop */
		public final static String PLAY_TIP_TRAFFIC = "com.tip.traffic.action";
		/** current traffic is in the business hours */
		public final static String TRAFFIC_BUSINESS_HOURS = "com.traffic.business.hours";
		/** the hours which system set */
		public final static String TRAFFIC_SYSTEM_BUSINESS = "com.traffic.system.business";

		/**
		 * Generic play action, distinct from the traffic-specific play actions above. Receivers
		 * for those do not get this one.
		 */
		public final static String PLAY_MEDIA = "com.play.media.action";

		/** -- 圈子列表 */
		/** 话题收藏成功 */
		public final static String COLLECTION_TOPIC_SUCCESS = "com.topic.collection.success.action";
		/** 取消收藏成功 */
		public final static String CANCEL_TOPIC_SUCCESS = "com.topic.cancel.success.action";
		/** 话题举报 topic report action */
		public final static String TOPIC_REPORT = "com.topic.report.action";
		/** 话题回复 举报 topic reply report action */
		public final static String TOPIC_REPLY_REPORT = "com.topic.reply.report.action";

		/** -- 话题详情 */
		/** 话题评论通知更新 */
		public final static String TOPIC_COMMENT = "com.topic.comment.action";
		/** 回复评论通知更新 */
		public final static String TOPIC_COMMENT_TO_COMMENT = "com.topic.comment.to.comment.action";
		/** 话题回复通知更新 */
		public final static String TOPIC_REPLY = "com.topic.reply.action";
		/** all reply all replys action */
		public final static String TOPIC_ALL_REPLY_REPLY = "com.topic.reply.action";
		/** 话题回复详细通知更新 */
		public final static String TOPIC_REPLY_DETAIL = "com.topic.reply.detail.action";
		/** 话题评论详细通知更新 */
		public final static String TOPIC_COMMENT_DETAIL = "com.topic.comment.detail.action";

		/** 回复评论 列表 */
		public final static String TOPIC_ALL_COMMENT_DETAIL2 = "com.topic.all.comment.detail2";
		/**
		 * Paired with Command.TOPIC_ALL_REPLY_COMMENT_TO_COMMENT, whose result is presumably
		 * announced under this action. Keep the two in step when renaming.
		 */
		public final static String TOPIC_ALL_REPLY_COMMENT_TO_COMMENT = "com.topic.all.reply.comment.to.comment.action";

		/**
		 * Differs from TOPIC_ALL_COMMENT_DETAIL2 only by the "2" suffix. Receivers must pick the
		 * exact one they mean.
		 */
		public final static String TOPIC_ALL_COMMENT_DETAIL = "com.topic.all.comment.detail";

		/**
		 * Action for the comment list of a reply in the all-reply view. Its value is unique within
		 * this class.
		 */
		public final static String TOPIC_ALL_REPLY_COMMENT = "com.topic.all.reply.comment.action";

		/** -- request answer */
		/** publish topic was successful action */
		public final static String TOPIC_PUBLISH_SUCCESS = "com.topic.publish.success.action";
		/** 话题详情 topic detail action */
		public final static String TOPIC_DETAIL = "com.topic.detail.action";
		/** 话题专题列表 */
		public final static String TOPIC_SUBJECT_LIST = "com.topic.subject.list.action";

		/** -- whereToPlay */
		/** list */
		public final static String WHERELIST = "com.where.list.action";
		/** detail */
		public final static String WHEREDETAIL = "com.where.detail.action";
		/** followers */
		public final static String WHEREFLLOWERS = "com.where.followers.action";
		/** scenic */
		public final static String WHERESCENICLIST = "com.where.scenic.list.action";
		/** collect */
		public final static String WHERECOLLECTLIST = "com.where.clist.action";
		/** login */
		public final static String LOGIN_SUCCESS = "com.personal.login.action";
		/** register */
		public final static String REGISTER_SUCCESS = "com.personal.regist.action";
		/** registerCode */
		public final static String REQUEST_CODE = "com.personal.code.action";
		/** updata personInfo */
		public final static String UPDATA_PERSONINFO_SUCCESS = "com.personal.updataperson.action";
		/** queryPersonInfo */
		public final static String QUERY_PERSONINFO_SUCCESS = "com.personal.queryperson.action";
		/** lookCollectOne */
		public final static String WHERECILLECT = "com.where.collect.action";
		/** UnlookCollectOne */
		public final static String WHEREUNCILLECT = "com.where.uncollect.action";
		/** 号码检测 */
		public final static String PHONE_CHECK_SUCCESS = "com.check.phone.action";
		/** 绑定手机 */
		public final static String PHONE_BINDING_SUCCESS = "com.phone.binding.action";
		/** 修改手机 */
		public final static String PHONE_UPDATE_SUCCESS = "com.update.phone.action";
		/** 修改用户信息错误 */
		public final static String UPDATE_USERINFO_ERROR = "com.update.userinfo.error.action";
		/** 绑定手机错误 */
		public final static String PHONE_BINDING_ERROR = "com.bind.error.action";

		/** 景点签到 */
		public final static String WHERESIGNIN = "com.where.signin.action";

		/** 场景顾问 */
		public final static String WHERESPECISLS = "com.where.specisls.action";
		/** where分类列表 */
		public final static String WHERETYPE = "com.where.type.action";
		/** 景点详情 */
		public final static String SCENICDETAIL = "com.where.scenic.action";
		/** 未注册 */
		public final static String NOTREGISTER = "com.not.register.action";
		/** 已注册 */
		public final static String HAVEREGISTER = "com.have.register.action";
		/** 收藏变化 */
		public final static String WHERECOLLECTCHANGE = "com.where.collect.change.action";
		/** 登录出错 */
		public final static String LOGIN_ERROR = "com.login.error.action";
		/** 注册出错 */
		public final static String REGISTER_ERROR = "com.regist.error.action";
		/** 批量删除 */
		public final static String WHEREBATCHREMOVE = "com.where.batch.remove.action";
		/** 批量收藏 */
		public final static String WHEREBATCHCONLLECT = "com.where.batchcollect.action";
		/** 反馈成功 */
		public final static String FEEDBACK_SUCCESS = "com.personal.feedback.action";
		/** 反馈失败 */
		public final static String FEEDBACK_ERROR = "com.feedback.error.action";
		/** 找回密码成功 */
		public final static String FINDPWD_SUCCESS = "com.personal.findpwd.action";
		/** 找回密码出错 */
		public final static String FINDPWD_ERROR = "com.findpwd.error.action";
		/** 未登录 */
		public final static String NOT_LOGIN = "com.person.not.login";
		/** 审核未通过 */
		public final static String SYSTEM_GAG = "com.user.gag.action";
		/** 含有敏感信息 */
		public final static String SYSTEM_SENSITIVE = "com.system.sensitive.action";
		/** 绑定第三方成功 */
		public final static String BINDED_THIRD = "com.third.binded.action";
		/** 绑定第三方 */
		public final static String BINDING_THIRD = "com.third.binding.action";
		/** 绑定第三方失败 */
		public final static String BINDING_THIRD_ERROR = "com.third.bind.error.action";
		/** 解绑第三方成功 */
		public final static String DELETE_THIRD = "com.delete.third.action";

		/** 删除Where */
		public final static String WHEREDELETEAPPLYS = "com.where.delete.applys.action";

		/** -- splash screen action */
		/** splash screen */
		public final static String SPLASH_SCREEN = "com.splash.screen";

		/** main top adv */
		public final static String MAIN_ADV_TOP = "com.adv.top.action";
		/** main grid adv */
		public final static String MAIN_ADV_GRID = "com.adv.grid.action";
		/** main bottom adv */
		public final static String MAIN_ADV_BOTTOM = "com.adv.bottom.action";

		/** 新消息 */
		public static final String PERSON_NEW_MESSAGES = "com.person.new.messages.action";

		/**
		 * Uses underscores where the neighbouring actions use dots. It is a different string from
		 * PERSON_NEW_MESSAGES, so the two never reach each other's receivers.
		 */
		public static final String PERSON_MESSAGES = "com.person_messages_action";
		/** 删除消息 */
		public static final String DELETEMESSAGES = "com.delete.message.action";
		/** 删除消息出错 */
		public static final String DELETE_MESSAGE_ERROR = "com.delete.message.error.action";
		/** 获取优惠券! */
		public static final String TICKETLIST = "com.ticket.list.action";
		/** 获取优惠券详情! */
		public static final String TICKETDETAIL = "com.ticket.detail.action";
		/** 获取我的优惠券! */
		public static final String TICKETMYWIN = "com.ticket.mywin.action";
		/** 获取优惠券中奖者! */
		public static final String TICKETWINNERS = "com.ticket.winner.action";
		/** 获取优惠券分享排行! */
		public static final String TICKETSHARERANK = "com.ticket.share.rank.action";
		/** 获取优惠券分享! */
		public static final String TICKETSHARE = "com.ticket.share.action";
		/** 获取优惠券摇奖! */
		public static final String TICKETSHAKE = "com.ticket.shake.action";
		/** 分享成功！ */
		public static final String TICKETSHARESUCCESS = "com.share.success.action";
		/** 被删除优惠券分享 */
		public static final String TICKETDELETED = "com.ticket.deleted.action";

		/** 中将优惠券颁奖信息 */
		public static final String TICKETPRIZECODES = "com.ticket.prize.action";
		/** 全部优惠券颁奖信息 */
		public static final String TICKETPALLRIZECODE = "com.ticket.all.prize.action";

		/** 分享超限而无法分享 */
		public static final String TICKETSHAREXCEED = "com.ticket.share.exceed.action";

		/** 摇奖和查询我的中奖信息,消息发布，都出现通用错误 */
		public static final String TICKET_SHAKE_ERROR = "com.ticket.shake.error.action";
		/**
		 * Ticket detail errors are broadcast separately from TICKET_SHAKE_ERROR and TICKETERROR,
		 * so each screen listens only for its own.
		 */
		public static final String TICKET_DETAIL_ERROR = "com.ticket.detail.error.action";
		/**
		 * Share errors have their own action. A sharing failure does not reach receivers of the
		 * other ticket errors.
		 */
		public static final String TICKET_SHARE_ERROR = "com.ticket.share.error.action";
		/**
		 * Catch-all ticket error, distinct from the three more specific ticket error actions
		 * above.
		 */
		public static final String TICKETERROR = "com.ticket.error.action";

		/** 系统繁忙 */
		public static final String SYSTEM_BUSY = "com.system.busy.action";
	}

	/**
	 * Keys for intent extras, bundles and stored preferences. Changing a value makes data already
	 * stored under the old key unreadable and breaks any pair of screens that exchange it.
	 */
	public final static class Key {

		/** traffic */
		public static final String TRAFFIC = "traffic";
		/**
		 * Extra key for the playback type that goes with the TRAFFIC value.
		 */
		public static final String PLAY_TYPE = "play_type";
		/**
		 * Flag key read together with the traffic data. Its value is only the key text; the
		 * meaning of the flag lives with whoever sets it.
		 */
		public static final String NO_UPDATE_FILE = "no_update_file";

		/** video upload token */
		public final static String UPLOAD_TOKEN = "upload_token";
		/** publish topic img upload token */
		public final static String PUBLISH_TOPIC_UPLOAD_TOKEN = "publish.topic.upload.token";
		/** reply topic img upload token */
		public final static String REPLY_TOPIC_UPLOAD_TOKEN = "reply.topic.upload.token";

		// zjcs
		public final static String ZJCS = "zjcs";
		/**
		 * Storage key for the saved search entries under the ZJCS prefix.
		 */
		public static final String ZJCS_SEARCH = "zjcs_search";
		/**
		 * Storage key for how many search entries are saved. It should stay consistent with the
		 * ZJCS_SEARCH data.
		 */
		public static final String ZJCS_SEARCH_COUNT = "zjcs_search_count";
		/**
		 * An int limit of 20 that pairs with the search keys above, unlike the neighbouring String
		 * keys. Raising it lets more saved entries accumulate under ZJCS_SEARCH.
		 */
		public static final int ZJCS_MZX_SEARCH_COUNT = 20;

		/** http error msg */
		public final static String HTTP_ERROR = "http_error_msg";

		// HTTP
		public final static String HEADER = "Auth";
		// login token
		public final static String LOGIN_TOKEN = "login_token";

		/**
		 * Extra key that carries a class reference or name between screens.
		 */
		public static final String CLASS_KEY = "class.key";

		// splash screen
		public final static String SPLASH_SCREEN = "splash.screen";
		/**
		 * Preference key for the cached top advertising data, matching Command.MAIN_TOP_ADV.
		 */
		public final static String MAIN_ADV_TOP = "main_adv_top";
		/**
		 * Key for the cached grid advertising data, matching Command.MAIN_GRID_ADV.
		 */
		public final static String MAIN_ADV_GRID = "main_adv_grid";
		/**
		 * Key for the cached bottom advertising data, matching Command.MAIN_BOTTOM_ADV.
		 */
		public final static String MAIN_ADV_BOTTOM = "main_adv_bottom";

		/** time goto splash screen */
		public final static String SPLASH_SCREEN_LAST_TIME = "splash.screen.last.time";
		/** first time in the app */
		public final static String THE_FIRST_TIME = "the_first_time";
		// header
		public final static String HEADER_MODEL = "com.header.model";
		// head image name
		public final static String HEADICON = "headIcon";
		// portrait uri
		public final static String PORTRAIT_URI = "portrait_uri";
		// main model
		public final static String MAIN_MODEL = "com.main.model";
		// logined forward fragment
		public final static String LOGINED_FORWARD_FRAGMENT = "logined.forward.fragment";
		// logined forward activity
		public final static String LOGINED_FORWARD_ACTIVITY = "logined.forward.activity";
		// logined back key
		public final static String LOGINED_BACK = "logined.back";
		// back bundle key
		public final static String BACK_BUNDLE = "back_bundle";

		// 已绑定第三方
		public final static String BINDED_THIRD = "third_binded";
		// 正在绑定第三方
		public final static String BINDING_THIRD = "third_binding";

		/** -- 圈子 */
		public final static String TOP_TOPIC = "topic.top";
		/**
		 * Extra key for ordinary topics, kept apart from TOP_TOPIC so both lists can travel in one
		 * bundle.
		 */
		public final static String NORMAL_TOPIC = "topic.normal";
		/**
		 * Extra key for the current user's own topic list.
		 */
		public final static String MY_TOPIC = "my.topic";
		/**
		 * Extra key for a topic subject. It differs from SUBJECT_LIST and SUBJECT_HEADER.
		 */
		public final static String TOPIC_SUBJECT = "com.topic.subject";
		/** 圈子 circle */
		public final static String CIRCLE = "circle";
		/**
		 * Key for the circle logo. It is separate from CIRCLE so the logo can be passed alone.
		 */
		public final static String CIRCLE_LOGO = "circle.logo";
		/** subject logo */
		public final static String SUBJECT_LOGO = "subject.logo";
		/** topic */
		public final static String TOPIC_MODEL = "topic.model";
		/** message */
		public final static String MESSAGE_MODEL = "message.model";
		/** topic detail */
		public final static String TOPIC_DETAIL = "com.topic.detail";
		/** reply detail */
		public final static String REPLY_DETAIL = "com.reply.detail";
		/** comment detail */
		public final static String COMMENT_DETAIL = "com.comment.detail";
		/**
		 * Extra key for a list of comment details, as opposed to the single item under
		 * COMMENT_DETAIL.
		 */
		public final static String COMMENT_DETAIL_LIST = "com.comment.detail.list";
		/** subject */
		public final static String SUBJECT_LIST = "subject.list";
		/**
		 * Extra key for the header data of a subject list.
		 */
		public final static String SUBJECT_HEADER = "subject.header";
		/** image */
		public final static String PICTURES_PATH = "com.pictures.path";
		/**
		 * Extra key for a single picture, while PICTURES_PATH carries paths.
		 */
		public final static String PICTURE = "com.picture";
		// 图片是来自全选还是单选
		public final static String IMAGE_FROM = "com.image.from";
		// 选择默认图片个数
		public final static String SELECT_IMAGE_COUNT = "com.selected.img.count";
		// 已选择图片列表
		public final static String SELECTED_IMGS = "com.selected.imgs";
		// 图片列表
		public final static String IMAGES = "com.topic.images";
		// 图片删除列表
		public final static String IMAGE_DELETE_PATHS = "com.image.delete.paths";
		/** 页面选择索引 */
		public final static String PAGE_SELECTED_INDEX = "com.page.selected.index";

		// list中点进详情需要，知道从那一页过来
		public final static String DETAIL_FROM_MYWHERE = "from_mywhere";

		// 景点签到
		public static final String WHERE_PHONE = "where_phone";
		/**
		 * Extra key for the reminder flag or text shown with a sign-in.
		 */
		public static final String WHERE_REMIND = "where_remind";
		// where
		public static final String WHEREDETAIL = "where_detail";
		/**
		 * Several of these keys share a name with an Action constant but have different values.
		 * Action.WHERELIST is a broadcast action, while this is a bundle key.
		 */
		public static final String WHERELIST = "where_list";
		/**
		 * Bundle key for the followers list. Its text differs from Action.WHEREFLLOWERS.
		 */
		public static final String WHEREFLLOWERS = "where_followers";
		/**
		 * Bundle key for the scenic list.
		 */
		public static final String WHERESCENICLIST = "where_scenic_list";
		/**
		 * Bundle key for the specials list. It pairs with Action.WHERESPECISLS by name only.
		 */
		public static final String WHERESPECISLS = "where_specials";
		/**
		 * Bundle key for the collected-items list.
		 */
		public static final String WHERECOLLECTLIST = "where_collect_list";
		// 收藏修改数量
		public static final String WHERE_COLLECT_CHANGES = "where_collect_changes";
		/**
		 * Bundle key for the type list.
		 */
		public static final String WHERETYPE = "where_type";

		// location
		public static final String LNG = "lng";
		/**
		 * Latitude key. It is read together with LNG, so both must be present for a location.
		 */
		public static final String LAT = "lat";

		// 景点签到返回页面
		public static final String WHERE_SIGNIN_CODE = "where_signin_code";

		/**
		 * Extra key for a where item id. The constant name and its value spell the word
		 * differently.
		 */
		public static final String WHEREAID = "where_id";
		/* listview的头部 */
		public static final String TICKETLIST_HEADER = "ticket_list_header";
		/* 优惠券列表 */
		public static final String TICKETLIST = "ticket_list";
		/* 优惠券详情 */
		public static final String TICKETDETAIL = "ticket_detail";
		/* 我的优惠券 */
		public static final String TICKETMYWIN = "ticket_mywin";
		/* 优惠券中奖者 */
		public static final String TICKETWINNERS = "ticket_winner";
		/* 优惠券分享排行 */
		public static final String TICKETSHARERANK = "ticket_share_rank";
		/* 优惠券分享 */
		public static final String TICKETSHARE = "ticket_share";
		/* 优惠券摇奖 */
		public static final String TICKETSHAKE = "ticket_shake";
		/* 聚光灯查看颁奖 */
		public static final String TICKETPRIZECODES = "ticket_prize_codes";
		/* 全部查看颁奖 */
		public static final String TICKETPALLRIZECODE = "ticket_all_prize_codes";
		/* 分享排行 摇奖 请求错误 */
		public static final String TICKET_SHAKE_ERROR = "share_error";
		/* 优惠券ID */
		public final static String TICKETID = "ticket_id";
		/* 景点ID */
		public final static String SCENICID = "where_scenic_id";
		/* 景点详情 */
		public final static String SCENICDETAIL = "where_scenic";
		/* 专辑ID */
		public final static String SPECIALSID = "specials_id";
		/* QQ */
		public final static String QQNAME = "qq_name";
		/* 微博 */
		public final static String SINANAME = "sina_name";
		/* 微信 */
		public final static String WEIXINNAME = "weixin_name";
		/* 第三方登录手机号码 */
		public final static String PHONENUM = "phone_num";
		/* 第三方登录密码 */
		public final static String PASSWORD = "user_pwd";
		// 景点调转到收藏
		public static final String WHERECOLLECT = "where_collect";
		/** 任务ID */
		public final static String TASK_ID = "task_id";
		/** 景点图片 */
		public final static String WHERECOVERIMAGE = "where_cover_image";
		/** 从SplashScreen进入MainActivity */
		public final static String SPLASHSCREENMODEL = "splash.screen.model";
		/** 正在加载进度条 */
		public final static String SHOW_LOADING_PROGRESS = "show.loading.progress";
		/** 开始加载不带进度条的框 */
		public final static String SHOW_LOADING_ANIMATION = "show.loading.animation";
		/** 网络链接异常的网络禁用显示网络设置 */
		public final static String SHOW_NET_ERROR_DIALOG = "show.net.error.dialog";
		/** 系统繁忙防止重复点击进入同一页面多次 */
		public final static String SHOW_SYSTEM_BUSY_DIALOG = "show.system.busy.dialog";

		/** 分享地址 */
		public final static String ONLINE_URL = "com.play.online.url";
		/** 更换在线播放 */
		public final static String CHANGE_ONLINE_PLAY = "com.change.play.online";

		/** 个人信息 */
		public static final String PERSON_INFO = "person_info";
		/** 个人消息 */
		public static final String PERSON_MESSAGES = "person_messages";
		/** 新消息 */
		public static final String PERSON_NEW_MESSAGES = "person_new_messages";
	}

	/**
	 * List footer states. The four values are distinct; a list is in exactly one of them at a
	 * time.
	 */
	public final static class UIHelper {
		/**
		 * More data can be loaded.
		 */
		public static final int LISTVIEW_DATA_MORE = 0x01;
		/**
		 * A load is in progress, which should block another load from starting.
		 */
		public static final int LISTVIEW_DATA_LOADING = 0x02;
		/**
		 * All data has been loaded, so no further page is requested.
		 */
		public static final int LISTVIEW_DATA_FULL = 0x03;
		/**
		 * The list loaded with no items, which is different from FULL.
		 */
		public static final int LISTVIEW_DATA_EMPTY = 0x04;
	}

	/**
	 * Lowercase constant names, so name() and valueOf() use these exact spellings. Renaming a
	 * constant changes those strings.
	 */
	public enum EItem {
		nickname, profileImg, sex, age, district, identityCard
	}

	/**
	 * Request types, hosts and MIME types used by the HTTP layer.
	 */
	public final static class Http {
		/**
		 * Task type for responses handled as text. The value is the word "string".
		 */
		public static final String STRING_TYPE_TASK = "string";
		/**
		 * Task type for responses handled as a byte stream. The value is the word "stream".
		 */
		public static final String BINARY_TYPE_TASK = "stream";

		/** prepared host, on line domain */
		public static final String PREPARED_DOMAIN = "http://prepared.example:81/zjcs/v3/";
		/** prepared domain upgrade */
		public static final String PREPARED_DOMAIN_UPGRADE = PREPARED_DOMAIN
				+ "sys/handshake";

		/** dev host */
		public static final String DEV_HOST = "http://192.168.1.211:19080/zjcs/v3";
		/** upgrade */
		public static final String DEV_UPGRADE = DEV_HOST + "/sys/handshake";

		/** normal host, on line domain */
		public static final String NORMAL_HOST = "https://203.0.113.88:81/v3/";
		/** normal host, on line domain */
		public static final String NORMAL_UPGRADE = NORMAL_HOST
				+ "sys/handshake";

		/** prepared */
		public static final String PREPARED_HOST = "http://192.168.1.242:18280/zjcs/v3/";
		/** upgrade */
		public static final String PREPARED_UPGRADE = PREPARED_HOST
				+ "sys/handshake";

		/** test */
		public static final String TEST_HOST = "http://192.168.1.201:19080/zjcs/v3";
		/** test upgrade */
		public static final String TEST_UPGRADE = TEST_HOST + "/sys/handshake";
		/** see MimeTypeMap types */
		public static final String[] MIMETYPES = { "application/pdf",
				"image/png", "image/jpg", "image/gif", "image/jpeg",
				"image/bmp", "image/ico", "image/x-png", "image/pjpeg",
				"audio/mpeg", "audio/x-wav", "audio/wav", "audio/mp3",
				"application/x-mpegurl", "video/mp2t" };

		/** share to circle */
		public static final String CIRCLE_SHARE_DEV = "http://192.168.1.211:19080/adv/topic/";
		/**
		 * Each share base ends in a slash, so a topic id is appended directly. The four bases
		 * correspond to the dev, test, prepared and normal hosts above.
		 */
		public static final String CIRCLE_SHARE_TEST = "http://192.168.1.201:19080/adv/topic/";
		/**
		 * The prepared share base uses a different port and path from PREPARED_HOST, so the two
		 * must be edited separately.
		 */
		public static final String CIRCLE_SHARE_PREPARED = "http://192.168.1.242:18180/m/topic/";
		/**
		 * Share base for the normal environment. As with the others, a topic id is appended after
		 * the trailing slash.
		 */
		public static final String CIRCLE_SHARE_NORMAL = "http://m.share.example/topic/";

		/**
		 * Content type for JSON request bodies.
		 */
		public static final String CONTENT_TYPE_JSON = "application/json";
	}
}
