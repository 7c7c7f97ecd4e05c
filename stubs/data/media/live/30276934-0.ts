placeholder: not a real MPEG-TS segment
