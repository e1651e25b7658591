/*
 * Tests MyList as a map from channel number to Channel. add with a key stores or replaces an
 * entry, calcKey gives the first unused number in the gaps shown, and toList returns the channels
 * in ascending key order. The same order holds after a Device is saved and loaded with fastjson.
 */
package com.dratelor.shared;

import com.alibaba.fastjson.JSON;
import com.dratelor.base.utils.MyList;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Channel lists keyed by channel number, as the channel screen adds, deletes and saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    static Channel channel(int chn) {
        Channel channel = new Channel();
        channel.setChannel(chn);
        channel.setChannelName("A361_" + chn);
        return channel;
    }

    static List<Integer> numbers(List<Channel> list) {
        List<Integer> out = new ArrayList<>();
        for (Channel c : list) {
            out.add(c.getChannel());
        }
        return out;
    }

    @Test
    public void keysAreChannelNumbersAndNewKeysFillGaps() {
        MyList<Channel> list = new MyList<>();
        list.add(4, channel(4));
        list.add(1, channel(1));
        list.add(2, channel(2));
        // Keys 1, 2 and 4 leave 3 as the first gap.
        assertEquals(3, list.calcKey());

        // 通道界面增加通道：先取 calcKey 再 add
        for (int i = 0; i < 2; i++) {
            // The first pass fills 3; calcKey then gives 5, after 4.
            list.add(channel(list.calcKey()));
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), numbers(list.toList()));

        // Adding key 2 again replaces its entry, so the size below is 4 and not 5.
        list.add(2, channel(2));
        list.remove(3);
        assertNull(list.get(3));
        // Removing 3 reopens that gap, so calcKey returns 3 again.
        assertEquals(3, list.calcKey());
        assertEquals(Arrays.asList(1, 2, 4, 5), numbers(list.toList()));
        assertEquals(4, list.size());
    }

    @Test
    public void savedDeviceKeepsChannelNumbers() {
        Device device = new Device();
        device.setGuid("A361");
        MyList<Channel> list = new MyList<>();
        list.add(5, channel(5));
        list.add(2, channel(2));
        device.setChannelList(list);

        // The keys survive the fastjson round trip, so get(5) still finds channel 5 and toList
        // keeps them in ascending order.
        Device loaded = JSON.parseObject(JSON.toJSONString(device), Device.class);
        assertEquals("A361_5", loaded.getChannelList().get(5).getChannelName());
        assertEquals(Arrays.asList(2, 5), numbers(loaded.getChannelList().toList()));
    }
}
