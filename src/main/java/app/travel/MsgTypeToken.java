package app.travel;

import cn.dalrivex.shuntongbus.model.response.TravelMsg;

import com.google.gson.reflect.TypeToken;

import java.util.List;

// Captures the generic list type so Gson can deserialize the message list.
public final class MsgTypeToken extends TypeToken<List<? extends TravelMsg>> {
}
