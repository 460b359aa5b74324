package cn.dalrivex.shuntongbus.module

import cn.dalrivex.shuntongbus.model.Province
import com.google.gson.reflect.TypeToken

// Carries the generic list type for Gson deserialization of the city list.
class ProvinceListTypeToken : TypeToken<List<Province>>()
