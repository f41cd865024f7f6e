package com.example.blockbyte;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.example.blockbyte.network.payloads.BuyShopItemPayload;
import com.example.blockbyte.network.payloads.ChipPressActionPayload;
import com.example.blockbyte.network.payloads.ContractActionPayload;
import com.example.blockbyte.network.payloads.OpenChipPressPayload;
import com.example.blockbyte.network.payloads.OpenMinerScreenPayload;
import com.example.blockbyte.network.payloads.OpenScreenPayload;
import com.example.blockbyte.network.payloads.ResearchActionPayload;
import com.example.blockbyte.network.payloads.SellBbyPayload;
import com.example.blockbyte.network.payloads.SellShopItemPayload;
import com.example.blockbyte.network.payloads.SyncBlockBytePayload;
import com.example.blockbyte.network.payloads.SyncContractsPayload;
import com.example.blockbyte.network.payloads.SyncContractsPayload.ContractEntry;
import com.example.blockbyte.network.payloads.SyncContractsPayload.RequirementEntry;
import com.example.blockbyte.network.payloads.SyncResearchPayload;
import com.example.blockbyte.network.payloads.ToggleMinerPayload;
import com.example.blockbyte.network.payloads.WithdrawCashPayload;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/** Each of the 14 payloads comes back equal from its own StreamCodec, with no byte left over. */
class PayloadCodecTest {
    private static final BlockPos POS = new BlockPos(-30_000, -64, 29_999);

    static Stream<CustomPacketPayload> payloads() {
        return Stream.of(
                new SyncBlockBytePayload(1.234567, Long.MAX_VALUE, 45_123.45, 95.5, 3290.0, 4, "[45000.0,45100.5]", 1000, 2, 250.0, 37.5),
                new OpenScreenPayload("CONTROLLER", true, false, 3, 1, 1, 2, 3, 4, 380.0, 3290.0, 1.27),
                new OpenMinerScreenPayload(POS, 4, true, 75.0, 2500.0, -3.5, false, 99.7, 24_000, 5, List.of("OVERCLOCK", "RELIABILITY")),
                new OpenMinerScreenPayload(POS, 1, false, 0.0, 0.0, 22.0, true, 100.0, 0, 1, List.of()),
                new OpenChipPressPayload(POS, true, 55, 200, "minecraft:bucket", 1, "", 0, "blockbyte:silicon_wafer", 64),
                new SyncResearchPayload(Long.MAX_VALUE, 0L, 7, List.of("smart_grid", "absolute_zero")),
                new SyncContractsPayload(List.of(
                        new ContractEntry("hyperion_power_3", "Hyperion", "Power Grid Infra", "Supply coal – and conductors.",
                                List.of(new RequirementEntry("minecraft:coal", 32), new RequirementEntry("minecraft:iron_ingot", 8)),
                                11_500, 150, 1, true),
                        new ContractEntry("", "", "", "", List.of(), 0, Long.MIN_VALUE, 3, false))),
                new ChipPressActionPayload(POS, -1),
                new ToggleMinerPayload(POS),
                new SellBbyPayload(Double.NaN),
                new BuyShopItemPayload("minecraft:diamond", Integer.MIN_VALUE),
                new SellShopItemPayload("ünïcødé ✓", 1000),
                new ResearchActionPayload("multi_die_pcb"),
                new ContractActionPayload(""),
                new WithdrawCashPayload(-5L));
    }

    @ParameterizedTest
    @MethodSource("payloads")
    @SuppressWarnings("unchecked")
    void roundTrip(CustomPacketPayload payload) throws ReflectiveOperationException {
        var codec = (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) payload.getClass().getField("CODEC").get(null);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        assertEquals(0, buf.readableBytes());
    }
}
