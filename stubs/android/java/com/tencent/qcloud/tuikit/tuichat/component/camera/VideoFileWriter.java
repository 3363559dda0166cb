// Part of the stand-in for TUIKit's CameraActivity: writes a one-second MP4 of a moving bar on a
// gradient, 128x96 at 5 frames a second. Each frame is an H.264 IDR picture of uncompressed
// (I_PCM) macroblocks, so no encoder is needed; the file plays and yields frames on Android.
package com.tencent.qcloud.tuikit.tuichat.component.camera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

final class VideoFileWriter {
    private static final int WIDTH = 128;
    private static final int HEIGHT = 96;
    private static final int FRAMES = 5;
    private static final int FRAME_MS = 200;
    private static final int PROFILE_BASELINE = 66;
    private static final int LEVEL_3 = 30;
    private static final int MB_TYPE_I_PCM = 25;

    private VideoFileWriter() {
    }

    static void write(File file) throws IOException {
        byte[] sps = nal(0x67, sequenceParameterSet());
        byte[] pps = nal(0x68, pictureParameterSet());
        Out samples = new Out();
        int[] sizes = new int[FRAMES];
        for (int i = 0; i < FRAMES; i++) {
            byte[] slice = nal(0x65, idrSlice(i));
            samples.u32(slice.length).bytes(slice);
            sizes[i] = 4 + slice.length;
        }
        byte[] ftyp = box("ftyp", new Out().str("isom").u32(0x200).str("isom").str("iso2").str("avc1").str("mp41"));
        byte[] mdat = box("mdat", samples);
        byte[] moov = movie(sps, pps, sizes, ftyp.length + 8);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(mdat);
            out.write(moov);
        }
    }

    // H.264 parameter sets and slices (ITU-T H.264 7.3).

    private static byte[] sequenceParameterSet() {
        Bits b = new Bits();
        b.bits(PROFILE_BASELINE, 8);
        b.bits(0xC0, 8);                // constraint_set0 and set1: baseline and main decoders
        b.bits(LEVEL_3, 8);
        b.ue(0);                        // seq_parameter_set_id
        b.ue(0);                        // log2_max_frame_num_minus4
        b.ue(2);                        // pic_order_cnt_type: order follows frame_num
        b.ue(1);                        // max_num_ref_frames
        b.bit(0);                       // gaps_in_frame_num_value_allowed_flag
        b.ue(WIDTH / 16 - 1);
        b.ue(HEIGHT / 16 - 1);
        b.bit(1);                       // frame_mbs_only_flag
        b.bit(1);                       // direct_8x8_inference_flag
        b.bit(0);                       // frame_cropping_flag
        b.bit(0);                       // vui_parameters_present_flag
        return b.trailing();
    }

    private static byte[] pictureParameterSet() {
        Bits b = new Bits();
        b.ue(0);                        // pic_parameter_set_id
        b.ue(0);                        // seq_parameter_set_id
        b.bit(0);                       // entropy_coding_mode_flag: CAVLC
        b.bit(0);                       // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);                        // num_slice_groups_minus1
        b.ue(0);                        // num_ref_idx_l0_default_active_minus1
        b.ue(0);                        // num_ref_idx_l1_default_active_minus1
        b.bit(0);                       // weighted_pred_flag
        b.bits(0, 2);                   // weighted_bipred_idc
        b.se(0);                        // pic_init_qp_minus26
        b.se(0);                        // pic_init_qs_minus26
        b.se(0);                        // chroma_qp_index_offset
        b.bit(0);                       // deblocking_filter_control_present_flag
        b.bit(0);                       // constrained_intra_pred_flag
        b.bit(0);                       // redundant_pic_cnt_present_flag
        return b.trailing();
    }

    private static byte[] idrSlice(int frame) {
        Bits b = new Bits();
        b.ue(0);                        // first_mb_in_slice
        b.ue(7);                        // slice_type: I, as every slice of the picture
        b.ue(0);                        // pic_parameter_set_id
        b.bits(0, 4);                   // frame_num, 0 in an IDR picture
        b.ue(frame % 2);                // idr_pic_id, different in neighbouring IDR pictures
        b.bit(0);                       // no_output_of_prior_pics_flag
        b.bit(0);                       // long_term_reference_flag
        b.se(0);                        // slice_qp_delta
        int barX = frame * (WIDTH - 16) / (FRAMES - 1);
        for (int mbY = 0; mbY < HEIGHT / 16; mbY++) {
            for (int mbX = 0; mbX < WIDTH / 16; mbX++) {
                b.ue(MB_TYPE_I_PCM);
                b.align();              // pcm_alignment_zero_bit
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        int px = mbX * 16 + x;
                        boolean bar = px >= barX && px < barX + 16;
                        b.bits(bar ? 220 : 40 + px * 120 / WIDTH + (mbY * 16 + y) * 40 / HEIGHT, 8);
                    }
                }
                for (int plane = 0; plane < 2; plane++) {
                    for (int i = 0; i < 64; i++) {
                        b.bits(plane == 0 ? 150 : 110, 8);   // Cb then Cr: a cool blue
                    }
                }
            }
        }
        return b.trailing();
    }

    /**
     * A NAL unit: the header byte, then the payload with emulation prevention bytes.
     */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xff;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    // The MP4 boxes (ISO/IEC 14496-12 and -15): one video track, every sample a sync sample, all
    // samples in one chunk that starts right after the mdat header.

    private static byte[] movie(byte[] sps, byte[] pps, int[] sizes, int chunkOffset) {
        int duration = FRAMES * FRAME_MS;
        byte[] mvhd = fullBox("mvhd", 0, new Out().u32(0).u32(0).u32(1000).u32(duration)
                .u32(0x00010000).u16(0x0100).u16(0).u32(0).u32(0).matrix().zeros(24).u32(2));
        byte[] tkhd = fullBox("tkhd", 3, new Out().u32(0).u32(0).u32(1).u32(0).u32(duration)
                .zeros(8).u16(0).u16(0).u16(0).u16(0).matrix().u32(WIDTH << 16).u32(HEIGHT << 16));
        byte[] mdhd = fullBox("mdhd", 0, new Out().u32(0).u32(0).u32(1000).u32(duration).u16(0x55C4).u16(0));
        byte[] hdlr = fullBox("hdlr", 0, new Out().u32(0).str("vide").zeros(12).str("VideoHandler").u8(0));
        byte[] vmhd = fullBox("vmhd", 1, new Out().zeros(8));
        byte[] dinf = box("dinf", new Out().bytes(fullBox("dref", 0, new Out().u32(1).bytes(fullBox("url ", 1, new Out())))));
        byte[] avcC = box("avcC", new Out().u8(1).u8(sps[1]).u8(sps[2]).u8(sps[3]).u8(0xFF).u8(0xE1)
                .u16(sps.length).bytes(sps).u8(1).u16(pps.length).bytes(pps));
        byte[] avc1 = box("avc1", new Out().zeros(6).u16(1).zeros(16).u16(WIDTH).u16(HEIGHT)
                .u32(0x00480000).u32(0x00480000).u32(0).u16(1).zeros(32).u16(0x18).u16(0xFFFF).bytes(avcC));
        Out stszEntries = new Out().u32(0).u32(sizes.length);
        for (int size : sizes) {
            stszEntries.u32(size);
        }
        byte[] stbl = box("stbl", new Out()
                .bytes(fullBox("stsd", 0, new Out().u32(1).bytes(avc1)))
                .bytes(fullBox("stts", 0, new Out().u32(1).u32(FRAMES).u32(FRAME_MS)))
                .bytes(fullBox("stsc", 0, new Out().u32(1).u32(1).u32(FRAMES).u32(1)))
                .bytes(fullBox("stsz", 0, stszEntries))
                .bytes(fullBox("stco", 0, new Out().u32(1).u32(chunkOffset))));
        byte[] minf = box("minf", new Out().bytes(vmhd).bytes(dinf).bytes(stbl));
        byte[] mdia = box("mdia", new Out().bytes(mdhd).bytes(hdlr).bytes(minf));
        byte[] trak = box("trak", new Out().bytes(tkhd).bytes(mdia));
        return box("moov", new Out().bytes(mvhd).bytes(trak));
    }

    private static byte[] box(String type, Out payload) {
        return new Out().u32(8 + payload.size()).str(type).bytes(payload.toByteArray()).toByteArray();
    }

    private static byte[] fullBox(String type, int flags, Out payload) {
        return box(type, new Out().u32(flags).bytes(payload.toByteArray()));
    }

    private static final class Out extends ByteArrayOutputStream {
        Out u8(int v) {
            write(v);
            return this;
        }

        Out u16(int v) {
            return u8(v >> 8).u8(v);
        }

        Out u32(int v) {
            return u16(v >>> 16).u16(v);
        }

        Out str(String s) {
            return bytes(s.getBytes(StandardCharsets.US_ASCII));
        }

        Out bytes(byte[] b) {
            write(b, 0, b.length);
            return this;
        }

        Out zeros(int count) {
            return bytes(new byte[count]);
        }

        Out matrix() {
            return u32(0x00010000).u32(0).u32(0).u32(0).u32(0x00010000).u32(0).u32(0).u32(0).u32(0x40000000);
        }
    }

    /**
     * Writes bits most significant first, with the Exp-Golomb codes of H.264 9.1.
     */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void bit(int b) {
            current = (current << 1) | (b & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void bits(int value, int n) {
            for (int i = n - 1; i >= 0; i--) {
                bit(value >> i);
            }
        }

        void ue(int v) {
            int length = 32 - Integer.numberOfLeadingZeros(v + 1);
            bits(0, length - 1);
            bits(v + 1, length);
        }

        void se(int v) {
            ue(v <= 0 ? -2 * v : 2 * v - 1);
        }

        void align() {
            while (count != 0) {
                bit(0);
            }
        }

        byte[] trailing() {
            bit(1);
            align();
            return out.toByteArray();
        }
    }
}
